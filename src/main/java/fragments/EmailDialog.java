/*
 * Collects a recovery e-mail address and reports it through OnSetResult, which the host activity
 * must implement. The same layout works as a dialog or as an embedded view, and setup wires it in
 * both cases: the list of device account names that look like e-mails, the inline buttons and the
 * field's starting value. Confirming validates the field against Patterns.EMAIL_ADDRESS and calls
 * onNext with the typed address, default_email and the pass read from the activity intent. Going
 * back calls onBack. email, default_email, pass and mode go into the instance state, so a
 * recreated fragment reads them from there instead of the intent or Login.
 */
package fragments;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.norbsoft.typefacehelper.TypefaceHelper;
import com.pritato.videoslocker.Login;
import com.pritato.videoslocker.R;
import com.pritato.videoslocker.ResultErrorException;

import encryption.Encryption;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import library.ToastUtils;

import util.MDialogHelper;
import util.Utils;

/**
 * Asks for a recovery e-mail, either as a dialog or embedded as a plain view. In CHANGE_EMAIL mode
 * the two inline buttons swap their labels and roles; the dialog's buttons stay confirm and cancel.
 */
public class EmailDialog extends DialogFragment implements View.OnClickListener{

	/**
	 * The mode decides how setup fills the field and which inline button confirms.
	 */
	public enum MODE {CHANGE_EMAIL, SET_EMAIL}
	private OnSetResult mOnSetResult;
	private EditText etEmail;
	private ListView emailList;
	private View mView;
	private String email = null;
	/**
	 * In SET_EMAIL, setup replaces this with the account value; in CHANGE_EMAIL it keeps this
	 * value unless restored. It is always passed to onNext as given.
	 */
	private String default_email = "owner@mail.example";
	private String pass;
	private MODE mode = MODE.SET_EMAIL;

	public EmailDialog(){}

	/**
	 * The mode is put in the saved state, so a fragment recreated through the no-argument
	 * constructor gets it back in onCreate.
	 */
	@SuppressLint("ValidFragment")
	public EmailDialog(MODE mode)
	{
		this.mode = mode;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the name written by onSaveInstanceState; valueOf throws if the key is absent.
		if (savedInstanceState != null)
			mode = MODE.valueOf(savedInstanceState.getString("mode"));
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if (!getShowsDialog())
		{
			if (mode == MODE.CHANGE_EMAIL && getDialog() != null){
				getDialog().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
						R.drawable.ic_unlock);
			}
		}
	}

	@Override
	public View onCreateView (LayoutInflater inflater,
							   ViewGroup container,
							   Bundle savedInstanceState) {
		// Returns null when shown as a dialog, leaving the content to onCreateDialog so the layout
		// is inflated and wired only once.
		View view = null;
		if (!getShowsDialog())
		{
			mView = inflater.inflate(R.layout.step_recovery, null);
			if (mode == MODE.CHANGE_EMAIL && getDialog() != null){
				getDialog().setTitle(R.string.pin_recovery);
				getDialog().requestWindowFeature(Window.FEATURE_LEFT_ICON);
			}
			TypefaceHelper.typeface(mView);
			setup(savedInstanceState);
			view = mView;
		}
		return view;
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		mView = LayoutInflater.from(getActivity()).inflate(R.layout.step_recovery, null);
		setup(savedInstanceState);
		TypefaceHelper.typeface(mView);

		Dialog dialog = MDialogHelper.getBuilder(getActivity())
				.title(R.string.pin_recovery)
				.customView(mView, false)
				.theme(Theme.DARK)
				.positiveText(R.string.confirm)
				.negativeText(R.string.cancel)
				.negativeColorRes(android.R.color.white)
				.positiveColorRes(android.R.color.white)
				.autoDismiss(true)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						super.onPositive(dialog);
						// The dialog's labels are confirm and cancel in both modes; only the inline
						// buttons swap in CHANGE_EMAIL.
						runNextCallBack();
					}

					@Override
					public void onNegative(MaterialDialog dialog) {
						super.onNegative(dialog);
						runBackCallBack();
					}
				}).build();
		return dialog;
	}

	/**
	 * Keeps only account names that match the e-mail pattern, in the order AccountManager returns
	 * them; the list is empty when none match.
	 */
	private List<String> getEmails() {
		List<String> lst = new ArrayList<>();
		Pattern emailPattern = Patterns.EMAIL_ADDRESS;
		Account[] accounts = AccountManager.get(getActivity()).getAccounts();
		for (Account account: accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				String possibleEmail = account.name;
				lst.add(possibleEmail);
			}
		}
		return lst;
	}

	private void setup(Bundle savedInstanceState) {
		Button btnNext = (Button) mView.findViewById(R.id.btnNext);
		Button btnBack = (Button) mView.findViewById(R.id.btnBack);
		etEmail = (EditText) mView.findViewById(R.id.email);
		emailList = (ListView) mView.findViewById(R.id.list);
		emailList.setAdapter(
				new ArrayAdapter<>(getActivity(),
						android.R.layout.simple_list_item_1,
						android.R.id.text1,
						getEmails()));
		emailList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a suggestion only fills the field; nothing is reported until a button is
				// pressed.
				etEmail.setText(parent.getItemAtPosition(position).toString());
			}
		});
		LinearLayout container = (LinearLayout) mView.findViewById(R.id.container);
		// In dialog form the container is hidden, and the dialog's own positive and negative
		// buttons drive the callbacks.
		if (getShowsDialog())
			container.setVisibility(View.GONE);
		// When changing the e-mail the two buttons swap their roles
		if (mode == MODE.CHANGE_EMAIL)
		{
			btnNext.setText(R.string.cancel);
			btnBack.setText(R.string.confirm);
			mView.findViewById(R.id.recovery).setVisibility(View.GONE);
		}
		// Fresh start: pass comes from the intent extras and the address from Login or the
		// accounts. Restored start: all three values come from the bundle.
		if (savedInstanceState == null)
		{
			Bundle bundle = getActivity().getIntent().getExtras();
			if (bundle != null)
				pass = bundle.getString("SECRET_KEY");
			if (mode == MODE.CHANGE_EMAIL)
			{
				Login login = null;
				try {
					login = Login.getLoginInstance(getActivity());
				} catch (Encryption.EncryptionInitException e) {
					// If Login cannot be built, the fragment closes itself by dismissing as a
					// dialog or finishing the embedded activity. The return also skips the click
					// listeners below.
					e.printStackTrace();
					if (getShowsDialog())
						dismiss();
					else
						getActivity().finish();
					return;
				}
				try {
					email = login.getRecoveryEmail();
				} catch (ResultErrorException e) {
					// If the stored address cannot be read, email stays null and the field is left
					// empty.
					e.printStackTrace();
				}
				etEmail.setText(email);
			}
			else {
				// Whatever getGoogleAccounts returns becomes the field text, email and
				// default_email together.
				String defEmail = Utils.GoogleAccount.getGoogleAccounts(getActivity());
				etEmail.setText(defEmail);
				email = defEmail;
				default_email = email;
			}
		}
		else {
			email = savedInstanceState.getString("email");
			default_email = savedInstanceState.getString("default_email");
			pass = savedInstanceState.getString("pass");
		}
		btnNext.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		super.onAttach(activity);
		try {
			mOnSetResult = (OnSetResult) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnSetResult");
		}
	}

	public void setResultListener(OnSetResult mOnSetResult)
	{
		this.mOnSetResult = mOnSetResult;
	}

	@Override
	public void onClick(View v) {
		// In CHANGE_EMAIL the inline buttons swap roles, so btnNext goes back and btnBack
		// confirms.
		switch (v.getId())
		{
			case R.id.btnNext:
				if (mode == MODE.CHANGE_EMAIL)
					runBackCallBack();
				else
					runNextCallBack();
				break;
			case R.id.btnBack:
				if (mode == MODE.CHANGE_EMAIL)
					runNextCallBack();
				else
					runBackCallBack();
				break;
		}
	}

	private void runNextCallBack()
	{
		if (isEmail()) {
			saveChanges();
			// The null check keeps the embedded form, which has no dialog, from calling dismiss;
			// invalid input only shows a toast.
			if (getDialog() != null) dismiss();
		}
		else {
			ToastUtils.show(getActivity(), R.string.err_input_not_email);
		}
	}


	private void runBackCallBack()
	{
		// The listener may be null after setResultListener(null), so every callback is guarded.
		if (mOnSetResult != null)
			mOnSetResult.onBack();
		if (getDialog() != null) dismiss();
	}
	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		bundle.putString("email", email);
		bundle.putString("default_email", default_email);
		// Keeping pass here lets a restored instance hand it to onNext without reading the intent
		// again.
		bundle.putString("pass", pass);
		bundle.putString("mode", mode.name());
	}


	private void saveChanges()
	{
		email = etEmail.getText().toString();
		if (mOnSetResult != null)
			mOnSetResult.onNext(email, default_email, pass);

	}

	private boolean isEmail()
	{
		// Also stores the field text in email as a side effect, so a rejected value is kept in the
		// saved state.
		email = etEmail.getText().toString();
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Runs after any dismissal, including those that follow onNext or onBack, so listeners can
		// receive onDismiss after either of them.
		if (mOnSetResult != null)
			mOnSetResult.onDismiss();
	}

	public interface OnSetResult{
		/**
		 * pass is null when the activity intent had no extras.
		 */
		void onNext(String email, String default_email, String pass);
		void onBack();
		void onDismiss();
	}
}
