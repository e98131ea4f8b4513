/*
 * Login dialog for one calendar type, which is also its title. run builds and shows it and must
 * run on the UI thread; cmApp.createPasswordPromptForCalendarView posts it there. OK writes the
 * entries under the keys that cmApp.getCredentialsForService reads.
 */
package com.pelnobex.campusm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelnobex.campusm.aston.R;

/** OK stores the username and password and runs the callback on a worker thread. */
public class cmApp$PasswordPrompt implements Runnable, DialogInterface.OnClickListener
{
  final cmApp app;
  final String calType;
  final Activity activity;
  final Runnable callback;
  /**
   * Set in run and read in onClick, so OK works only after run has built the dialog.
   */
  EditText username;
  EditText password;

  public cmApp$PasswordPrompt(cmApp app, String calType, Activity activity, Runnable callback)
  {
    this.app = app;
    this.calType = calType;
    this.activity = activity;
    this.callback = callback;
  }

  public void run()
  {
    LinearLayout layout = new LinearLayout(activity);
    layout.setOrientation(LinearLayout.VERTICAL);
    username = new EditText(activity);
    username.setHint(R.string.lp_username);
    layout.addView(username);
    password = new EditText(activity);
    password.setHint(R.string.lp_password);
    // Masks the typed characters.
    password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    layout.addView(password);
    // Cancel has no listener: nothing is stored and the callback never runs.
    new AlertDialog.Builder(activity).setTitle(calType).setView(layout)
        .setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, null).show();
  }

  public void onClick(DialogInterface dialog, int which)
  {
    // Keys are calType plus ".username" or ".password". commit() writes before returning, so the
    // callback can read the new values at once.
    app.getSharedPreferences("credentials", Activity.MODE_PRIVATE).edit()
        .putString(calType + ".username", username.getText().toString())
        .putString(calType + ".password", password.getText().toString()).commit();
    // A new thread, so the callback runs off the UI thread.
    new Thread(callback).start();
  }
}
