/*
 * Login screen that shows no form, a username/password form or a single token-login button,
 * depending on the stored setup, and sends the chosen login to CnpSessionConnector on a background
 * thread. onCreateView must run first, because it inflates the themed layout and binds the views,
 * and update() returns early until then. update() reloads the token values, visibility and server
 * label from CnpSetup and PreferencesStore and attaches the token and barcode listeners. One
 * shared click listener dispatches on view id to password login, token login, setup fetch or the
 * server-change dialog, and connector callbacks are posted back to the UI thread before they touch
 * views.
 */
package com.draritro.cnpmobile2.app.modules;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draritro.cnpmobile2.app.CnpLogger;
import com.draritro.cnpmobile2.app.CnpMainActivity;
import com.draritro.cnpmobile2.app.PreferencesStore;
import com.draritro.cnpmobile2.app.R;
import com.draritro.cnpmobile2.app.Translator;
import com.draritro.cnpmobile2.app.contract.CnpSession;
import com.draritro.cnpmobile2.app.contract.CnpSetup;
import com.draritro.cnpmobile2.app.databinding.FormLoginBinding;
import com.draritro.cnpmobile2.app.services.connector.CnpSessionConnector;
import com.draritro.cnpmobile2.app.services.syncer.DataSyncService;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import jp.wasabeef.blurry.Blurry;

public class LoginFragment extends CnpFragment {
  private final static String LOG_TAG = "LoginFragment";
  private EditText     _loginUsername;
  private EditText     _loginPassword;
  private TextView     _tvServer;
  private Button       _loginButton;
  private Button       _tokenLoginButton;
  private Button       _getSetupButton;
  private Button       _getBarcodeButton;
  private Button 	   _bServer;
  /**
   * Token and its client id, copied from CnpSetup in update() and passed to tokenLogin; both stay
   * null until update() has run.
   */
  private String       _loginToken;
  private String       _loginTokenClient;

  private TextView     _deviceSerial;

  private FormLoginBinding binding;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Wrapping the activity in LoginTheme and cloning the inflater gives this layout its own theme
    // without changing the activity's theme.
    Context contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.LoginTheme);
    // Inflation below uses the themed inflater.
    inflater = inflater.cloneInContext(contextThemeWrapper);

    binding = FormLoginBinding.inflate(inflater, container, false);
    View v = binding.getRoot();

    // Makes the window resize when the soft keyboard opens, so the input fields can stay visible
    // above it.
    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    _tokenLoginButton = (Button) v.findViewById(R.id.form_login_token_submit);
    _loginButton = (Button) v.findViewById(R.id.form_login_submit);
    _getSetupButton = (Button) v.findViewById(R.id.form_get_setup);
    _getBarcodeButton = (Button) v.findViewById(R.id.form_get_barcode);

    _loginUsername = (EditText) v.findViewById(R.id.form_login_username);
    _loginPassword = (EditText) v.findViewById(R.id.form_login_password);
    _bServer 	   = (Button) v.findViewById(R.id.form_login_server_button);
    _deviceSerial  = (TextView) v.findViewById(R.id.form_login_device_serial);
    _tvServer      = (TextView) v.findViewById(R.id.form_login_server_textview);
    // Only three buttons get the shared listener here; the token button gets it in update() and
    // only when a token exists, and the barcode button gets its own listener there.
    _loginButton.setOnClickListener(buttonListener);
    _bServer.setOnClickListener(buttonListener);
    _getSetupButton.setOnClickListener(buttonListener);

    ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
    Bitmap bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg2);

    // The background drawable is decoded and drawn blurred into the image view through the Blurry
    // library.
    Blurry.with(this.getActivity()).from(bg).into(imageView);

    return v;
  }

  @Override
  public void update() {
    // All view fields are assigned together in onCreateView, so this one null check is enough to
    // tell whether the views exist.
    if (_getSetupButton == null) return; /* not yet loaded*/

    CnpSetup setup = CnpSetup.getInstance(getActivity());

    // copy token and client from config, we need it, if we want to login with token
    _loginToken = setup.getToken();
    _loginTokenClient = setup.getTokenClient();

    // Show the get-Setup button if we didn't sync before.
    _getSetupButton.setVisibility(setup.hasServers() ? View.GONE : View.VISIBLE);


    CnpLogger.i(LOG_TAG, "hasServers " + (setup.hasServers() ? setup.getServers() : "No Server"));
    CnpLogger.i(LOG_TAG, "hasToken " + (setup.hasToken() ? "yes" : "none"));
    // data is complete enough to try to log in with user-data / token
    if (!setup.hasServers()) {
      _tokenLoginButton.setVisibility(View.GONE);
      _loginUsername.setVisibility(View.GONE);
      _loginPassword.setVisibility(View.GONE);
      _loginButton.setVisibility(View.GONE);
      _bServer.setVisibility(View.GONE);
    } else if (!setup.hasToken()) {
      _tokenLoginButton.setVisibility(View.GONE);
      _loginUsername.setVisibility(View.VISIBLE);
      _loginPassword.setVisibility(View.VISIBLE);
      _loginButton.setVisibility(View.VISIBLE);
      _bServer.setVisibility(View.VISIBLE);
    } else { // we have a token, so show token login button
      _tokenLoginButton.setVisibility(View.VISIBLE);
      _loginUsername.setVisibility(View.GONE);
      _loginPassword.setVisibility(View.GONE);
      _loginButton.setVisibility(View.GONE);
      _bServer.setVisibility(View.GONE);

      // Attached only here, so the token button has no click handling unless update() has found a
      // token.
      _tokenLoginButton.setOnClickListener(buttonListener);
    }
    // The label shows the part after "=>" of the server entry that equals the stored server
    // preference; for example an entry "x=>y" is shown as y, and with no match the label keeps its
    // previous text.
    String serverURL = PreferencesStore.getServer(getActivity());
    for(String serverName : CnpSetup.getInstance(getActivity()).getServers()){
    	if (serverName.equals(serverURL)) {
            _tvServer.setText(serverName.split("=>")[1]);
            break;
    	}
    }
    // The empty-string prefix forces string concatenation, so a null token is printed as "null".
    _deviceSerial.setText("" + PreferencesStore.getSerial(getActivity()) + " " +setup.getToken());

    // Replaced on every update(); the activity starts the scan, so the result goes to the
    // activity's onActivityResult with request code 0, and if no app handles the SCAN action only
    // a log line is written.
    _getBarcodeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent barCodeIntent= new Intent("com.google.zxing.client.android.SCAN");
        try {
          getActivity().startActivityForResult(barCodeIntent,0);
        } catch (ActivityNotFoundException e) {
          CnpLogger.i(LOG_TAG, "no barcode scanner app found");
        }
      }
    });
  }

  @Override
  public void onResume() {
    CnpLogger.i(LOG_TAG, "onResume");
    ((CnpMainActivity) getActivity()).hideToolbar();
    super.onResume();
  }

  @Override
  public void onPause() {
    CnpLogger.i(LOG_TAG, "onPause");
    ((CnpMainActivity) getActivity()).showToolbar();
    super.onPause();
  }

  /**
   * Shared by several buttons and branched on view id; ids with no case are ignored.
   */
  private View.OnClickListener buttonListener = new View.OnClickListener() {
    public void onClick(final View v) {
      switch (v.getId()) {
        case R.id.form_login_submit:
          // Login runs off the UI thread through AsyncTask's serial executor, and the result of
          // DataSyncService.isInSync is passed along as the fourth argument.
          AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
              CnpSessionConnector.login(getActivity(),
                  _loginUsername.getText().toString(),
                  _loginPassword.getText().toString(),
                  DataSyncService.isInSync(getActivity()),
                  new CnpSessionConnector.SuccessCallback() {
                    @Override
                    public void onSuccess(CnpSession session) {
                      // The callback can arrive after the fragment is detached, when getActivity()
                      // is null, and the result is then dropped; otherwise the screen change is
                      // posted to the UI thread.
                      if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            ((CnpMainActivity)getActivity()).getCnpFragmentManager().openMainButtonsFragment();
                          }
                        });
                      }
                    }

                    @Override
                    public void onOffline(String message) {
                      if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            // The offline message text is ignored, and a translated no-connection
                            // error is shown on the password field instead.
                            showError(Translator.translate(getActivity(), "login_error_no_connection"));
                          }
                        });
                      }
                    }

                    @Override
                    public void onFail(final int errCode, final String errMessage) {
                      // Error codes other than 901 and 996 produce no visible feedback.
                      if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            // 901: not synchronized, 996: wrong user or password
                            if (errCode == 901) {
                              Snackbar.make(v, Translator.translate(getActivity(), "login_error_not_synchronized") + errMessage, Snackbar.LENGTH_LONG).show();
                            } else if (errCode == 996) {
                              showError("Wrong email / password!");
                            }
                          }
                        });
                      }
                    }
                  });
            }
          });

          break;
        case R.id.form_login_token_submit:
          AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
              // Same flow as the password login, but it uses the token copied in update() and also
              // starts a sync on success.
              CnpSessionConnector.tokenLogin(getActivity(),
                  _loginToken,
                  _loginTokenClient,
                  DataSyncService.isInSync(getActivity()),
                  new CnpSessionConnector.SuccessCallback() {
                    @Override
                    public void onSuccess(CnpSession session) {
                      // As in the password login, a detached fragment has no activity and the
                      // UI update is dropped.
                      if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            // Checked again because the activity can go away between posting the
                            // runnable and running it.
                            if (getActivity() != null) {
                              ((CnpMainActivity)getActivity()).getCnpFragmentManager().openMainButtonsFragment();
                              ((CnpMainActivity)getActivity()).syncNow();
                            }
                          }
                        });
                      }
                    }

                    @Override
                    public void onOffline(String message) {
                      if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            showError(Translator.translate(getActivity(), "login_error_no_connection"));
                          }
                        });
                      }
                    }

                    @Override
                    public void onFail(final int errCode, final String errMessage) {
                      if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                          @Override
                          public void run() {
                            // 901: not synchronized, 996: wrong user or password
                            if (errCode == 901) {
                              Snackbar.make(v,Translator.translate(getActivity(), "login_error_not_synchronized") + errMessage,Snackbar.LENGTH_LONG).show();
                            } else if (errCode == 996) {
                              showError("Wrong email / password!");
                            }
                          }
                        });
                      }
                    }
                  });
            }
          });
          break;
        case R.id.form_get_setup:
          CnpLogger.i(LOG_TAG, "get Setup ...");
          ((CnpMainActivity) getActivity()).syncSetup();
          break;
        case R.id.form_login_server_button:
          final CnpMainActivity context = (CnpMainActivity) getActivity();
          // Copied before syncSetup, so the dialog items and the which index keep referring to the
          // same list even if the setup's servers change in the meantime.
          final List<String> servers = new ArrayList<String>(CnpSetup.getInstance(context).getServers());

          /* update Servers */
          context.syncSetup();

          // Build Dialog
          AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          // The dialog lists the raw server entries, including the part before "=>".
          builder.setTitle(R.string.change_server).setItems(servers.toArray(new String[] {}), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                  CnpLogger.i(LOG_TAG, "Change Server for " + context);

                  // determine the new server
                  final String newServer   = servers.get(which);
                  final String oldServer   = PreferencesStore.getServer(context);

                  // Picking the current server does nothing.
                  if (oldServer.equals(newServer)) {
                    return; // change to the same server
                  }

                  // The server may only change while the data sync service reports being in sync;
                  // otherwise only a toast is shown and the preferences stay untouched.
                  if (DataSyncService.isInSync(context)) {
                    CnpLogger.i(LOG_TAG, "change Server to `" + newServer + "`!=" + oldServer);
                    _tvServer.setText(newServer);

                    // Cache, server preference and selected place are all changed before the
                    // logout starts, so they are already in place when syncNow runs.
                    context.emptyCache();

                    // save to preferences
                    PreferencesStore.setServer(context, newServer);
                    // reset the selected place
                    PreferencesStore.setSelectedPlaceUuid(context, UUID.fromString(UUID_EMPTY));

                    AsyncTask.execute(new Runnable() {
                      @Override
                      public void run() {

                        // Logout runs in the background, and only on success is syncNow posted
                        // through a Handler on the main looper, because the callback thread is not
                        // known to be the UI thread.
                        CnpSessionConnector.logout(context, new CnpSessionConnector.SuccessCallback() {
                          @Override
                          public void onSuccess(CnpSession session) {

                            Handler mainHandler = new Handler(context.getMainLooper());

                            // run the sync on the main thread
                            Runnable myRunnable = new Runnable() {
                              @Override
                              public void run() {
                                context.syncNow();
                              }
                            };
                            mainHandler.post(myRunnable);
                          }

                          // On offline or failure nothing happens, so the new server stays saved
                          // but no sync is started.
                          @Override
                          public void onOffline(String errMessage) {
                          }

                          @Override
                          public void onFail(int errCode, String errMessage) {
                          }
                        });
                      }
                    });
                  } else {
                    CnpLogger.i(LOG_TAG, "change Server NOT POSSIBLE not in sync");
                    Toast.makeText(getActivity(), R.string.server_change_not_possible_not_in_sync, Toast.LENGTH_LONG).show();
                  }
                }
              });
          builder.create().show();
          break;
      }
    }
  };

  /**
   * Every error, whatever its cause, is shown as the password field's error indicator; the
   * parameter holds message text, not a code.
   */
  private void showError(String errCode){
    _loginPassword.setError(errCode);
  }
}
