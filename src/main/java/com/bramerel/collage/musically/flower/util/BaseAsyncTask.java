package com.bramerel.collage.musically.flower.util;

import android.os.AsyncTask;

/**
 * Base of the app's background loaders: doInBackground, onPostExecute, isCancelled, cancel and
 * execute are android.os.AsyncTask's own.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
