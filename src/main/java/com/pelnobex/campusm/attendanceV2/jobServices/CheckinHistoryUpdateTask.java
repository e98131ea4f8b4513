/*
 * Background step of the hourly history job: copies ended check-in events from items into history,
 * then reports the job done.
 */
package com.pelnobex.campusm.attendanceV2.jobServices;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * Moves the kept check-in events whose end has passed into the check-in history.
 */
public class CheckinHistoryUpdateTask extends AsyncTask<Void, Void, Void>
{
  final CheckinEventsHistoryJobService service;

  public CheckinHistoryUpdateTask(CheckinEventsHistoryJobService service)
  {
    this.service = service;
  }

  @Override
  protected Void doInBackground(Void... params)
  {
    SQLiteDatabase db = service.app.dh.getWritableDatabase();
    // One timestamp serves both statements, so a row ending between them is never deleted without
    // being copied. Copying must come before deleting. INSERT OR IGNORE skips rows that clash with
    // an existing history row, and those rows are still deleted.
    Object[] now = { System.currentTimeMillis() };
    db.execSQL("INSERT OR IGNORE INTO history (ref, item) SELECT ref, item FROM items WHERE ends < ?", now);
    db.execSQL("DELETE FROM items WHERE ends < ?", now);
    return null;
  }

  @Override
  protected void onPostExecute(Void result)
  {
    // Runs on the main thread after the work; false asks the scheduler not to retry.
    service.jobFinished(service.params, false);
  }
}
