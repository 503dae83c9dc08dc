/*
 * Runs the LoginScreen's recoverData off the UI thread. Before it runs, the screen's orientation
 * is locked and the progress dialog is shown; afterwards the orientation is unlocked and the
 * dialog dismissed.
 */
package async;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.pritato.videoslocker.LoginScreen;

public class MyAsyncTask extends AsyncTask<Void, Boolean, Boolean> {

	ProgressDialog pd;
	public LoginScreen act;

	public MyAsyncTask()
	{
		
	}
	public MyAsyncTask(LoginScreen activity) {
		this.act = activity;
	}

	public void setProgressDialog(ProgressDialog pd) {
		this.pd = pd;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (act != null)
			act.lockOrientation();

		// setProgressDialog must be called before execute, because pd is shown here without a null
		// check.
		pd.show();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (act != null) {
			act.unlockOrientation();
		}

		if (pd != null)
			pd.dismiss();

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		if (act != null) {
			act.recoverData();
		}
		return true;
	}

}
