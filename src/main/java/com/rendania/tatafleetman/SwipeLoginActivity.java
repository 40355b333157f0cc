/*
 * Signs a user in against one of two remote XML services and preloads the fleet list before
 * opening the dashboard. onCreate fills the two input fields from SecurePreferences and sets up
 * three click handlers. The forgot link shows a dialog whose OK button starts ForgotOperation. The
 * login button picks an endpoint by whether the id looks like an e-mail address, then starts
 * LoginOperation. LoginOperation posts the credentials, reads a token and posts that token for
 * vehicle data. It stores the parsed vehicles, status counts and token in VList's static fields
 * and saves the credentials only after that whole chain succeeds.
 */
package com.rendania.tatafleetman;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class SwipeLoginActivity extends Activity {
    String username;
    String password;
    private EditText edtuser_id, edtpassword;
    /**
     * Name of the preference store; PREF_USERNAME and PREF_PASSWORD are the keys under which a
     * successful login is saved and from which onCreate fills the form.
     */
    public static final String PREFS_NAME = "credentials";  //for autologin
    private static final String PREF_USERNAME = "user_id";
    private static final String PREF_PASSWORD = "password";
    private SecurePreferences pref;
    /**
     * Key string passed to SecurePreferences when onCreate opens the store.
     */
    public static String key = "PREFERENCES_KEY_PLACEHOLDER";
    /**
     * Count of failed logins in this activity instance. onPostExecute resets it to 0 on the third
     * failure, so the lockout message appears on failures 3, 6, 9 and so on.
     */
    private int invalidLogin = 0;
    /**
     * Fleet-data address chosen inside LoginOperation after the token arrives; it depends on which
     * login service was used.
     */
    String newserverURL;
    String serverURL;
    String loginURL;
    Pattern pattern;
    private Matcher matcher;
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

    /**
     * Goes back to SplashActivity and finishes this activity, so pressing back does not leave the
     * login screen on the stack.
     */
    @Override
    public void onBackPressed()
    {
        Intent backintent=new Intent(this, SplashActivity.class);
        startActivity(backintent);
        finish();
    }

    TextView forgetbutton;
    EditText forgotEditText;
    Dialog dialogaskforget;
    Button btnOksend;
    Button login;        //===login button declaration
    TextView pass;        //===password label declaration
    TextView id;        //===ID label declaration
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.swipelogin);

        // id/pass and edtuser_id/edtpassword are two references each to the views R.id.textID and
        // R.id.textPassword. The login handler reads the label fields for validation and the
        // EditText fields for the request.
        login = (Button) findViewById(R.id.buttonLogin);        //===login button initialization1
        id = (TextView) findViewById(R.id.textID);        //===ID Label initialization
        pass = (TextView) findViewById(R.id.textPassword);        //===password label initialization
        edtuser_id = (EditText) findViewById(R.id.textID);
        edtpassword = (EditText) findViewById(R.id.textPassword);

        pref = new SecurePreferences(this, PREFS_NAME,key, true);
        try {
            // A stored username means an earlier login got through the fleet-data step, so both
            // fields are filled in; when nothing is stored the fields stay as the layout left
            // them.
            if (pref.getString(PREF_USERNAME)!=null)
            {
                username = pref.getString(PREF_USERNAME);
                password = pref.getString(PREF_PASSWORD);
                id.setText(username);
                pass.setText(password);
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reads the stored values again outside the guard; they are null when nothing has been
        // saved. The login handler reads the views, not these fields.
        username = pref.getString(PREF_USERNAME);
        password = pref.getString(PREF_PASSWORD);
        forgetbutton = (TextView) findViewById(R.id.forgottext);
        // The forgot-password dialog is built once here and reused on every tap of the forgot
        // link.
        dialogaskforget = new Dialog(SwipeLoginActivity.this);
        dialogaskforget.setContentView(R.layout.dialogforgot);
        dialogaskforget.setTitle("Forgot Password");
        btnOksend = (Button) dialogaskforget.findViewById(R.id.btnOk);
        forgotEditText = (EditText) dialogaskforget.findViewById(R.id.editRegNo);

        forgetbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogaskforget.show();
            }
        });
        btnOksend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts; the typed text is sent as the
                // e-mail id exactly as entered, even when empty.
                dialogaskforget.dismiss();
                new ForgotOperation().execute("https://www.vehicleportal.example/website/mobilityservices/v1/users/forgotPassword/xml", forgotEditText.getText().toString());
            }
        });

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stores the typed id in the shared VList state before any validation takes place.
                VList.prefid = id.getText().toString();
                pattern = Pattern.compile(EMAIL_PATTERN);
                matcher = pattern.matcher(id.getText().toString());
                // Kept in a static field because LoginOperation reads it again to choose between
                // plain and encrypted fields and between the two fleet-data endpoints.
                VList.emailLogin = matcher.matches();
                if (VList.emailLogin == true) {
                    loginURL = "https://tracking.example/Live/mobile/index.php/mobilityservices/index/users/getToken/xml";
                } else {
                    loginURL = "https://www.vehicleportal.example/website/mobilityservices/v1/users/getToken/xml";
                }
                // The network is checked first, then both fields must be non-empty; otherwise a
                // toast explains why and no task starts.
                if (isNetworkAvailable()) {
                    if (!id.getText().toString().equalsIgnoreCase("") && !pass.getText().toString().equalsIgnoreCase("")) {
                        new LoginOperation().execute(loginURL, edtuser_id.getText().toString(), edtpassword.getText().toString());
                    } else
                        Toast.makeText(getApplicationContext(), "Please enter credentials", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Please check Internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * getActiveNetworkInfo returns null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Posts the entered e-mail id to the forgot-password service and shows a result dialog. result
     * starts as "false" and is replaced only by the text of the first Status element, so any
     * network or parse failure ends in the not-found message.
     */
    private class ForgotOperation extends AsyncTask<String, Void, Void> {
        private String Content;
        private String Error = null;
        boolean flag = false;
        private ProgressDialog Dialog = new ProgressDialog(SwipeLoginActivity.this);
        private ProgressDialog Dialogresult = new ProgressDialog(SwipeLoginActivity.this);
        String data = "";
        String result = "false";
        String email = "";
        /**
         * Created when the task is constructed on the UI thread and filled in onPostExecute
         * according to the result.
         */
        AlertDialog.Builder builder = new AlertDialog.Builder(SwipeLoginActivity.this);
        HttpClient httpclient = new DefaultHttpClient();
        int sizeData = 0;

        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            Dialog.setMessage("Sending Request..");
            Dialog.show();
            Log.d("Checkpoint : ", " One");
            try {
                data += "&" + URLEncoder.encode("data", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        protected Void doInBackground(String... urls) {
            Log.d("Checkpoint : "," Two");
            try {

                // Building the URL throws for a malformed address, and the outer catch stores the
                // message in Error.
                URL url = new URL(urls[0]);

                HttpPost httppost = new HttpPost(urls[0]);
                try {
                    // Kept so onPostExecute can show the address in the failure message.
                    email = urls[1];
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    nameValuePairs.add(new BasicNameValuePair("emailid", urls[1]));
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    // Execute HTTP Post Request
                    HttpResponse r_response = httpclient.execute(httppost);
                    HttpEntity r_entity = r_response.getEntity();
                    String r_xmlString = EntityUtils.toString(r_entity);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = factory.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(r_xmlString.getBytes("UTF-8"));
                    Document doc = db.parse(is);
                    // Only the first Status element is read. If there is none, item(0) is null;
                    // the exception is logged and result stays "false".
                    NodeList Status = doc.getElementsByTagName("Status");
                    result = Status.item(0).getTextContent();

                } catch (Exception e) {
                    Log.d("Checkpoint Exception : ", ""+e.getMessage());
                }

                Log.d("Checkpoint : "," Three");
            } catch (Exception e) {
                Error = e.getMessage();
                Log.d("Checkpoint Exception : ", " Three2");
            }

            return null;
        }

        protected void onPostExecute(Void unused) {
            Dialog.dismiss();
            // The comparison ignores case, so "TRUE" also counts as success; any other text, or no
            // response, shows the not-found message.
            if(result.equalsIgnoreCase("true"))
            {
                builder.setMessage("Success!! Please check your mailbox")
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
            }
            else
            {
                builder.setMessage("Sorry!! E-mail id not found : "+email )
                        .setCancelable(false)
                        .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
            }
            // Creating and showing the alert is wrapped because showing a dialog after the
            // activity has gone can throw; such errors are ignored.
            try {
                AlertDialog alert = builder.create();
                alert.show();
            }
            catch (Exception e)
            {

            }
        }

    }

    /**
     * Runs the two-step sign-in off the UI thread: post the credentials for a token, then post the
     * token for fleet XML and build VehicleData entries. flag turns true only when every step up
     * to saving the credentials completes. onPostExecute uses flag to choose between opening
     * Dashboard and the failure dialogs, and Error keeps the last exception message for logging.
     */
    private class LoginOperation extends AsyncTask<String, Void, Void> {
        private String Content;
        private String Error = null;
        boolean flag = false;
        private ProgressDialog Dialog = new ProgressDialog(SwipeLoginActivity.this);
        /**
         * A ProgressDialog used as a timed message box for failed logins; it is dismissed by a
         * delayed Handler, not by the user.
         */
        private ProgressDialog Dialoginvalid = new ProgressDialog(SwipeLoginActivity.this);
        String data = "";
        HttpClient httpclient = new DefaultHttpClient();
        int sizeData = 0;

        protected void onPreExecute() {
            //Start Progress Dialog (Message)
            Dialog.setMessage("Please wait..");
            Dialog.show();
            Log.d("Checkpoint : ", " One");
            try {
                data += "&" + URLEncoder.encode("data", "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }


        protected Void doInBackground(String... urls) {
            Log.d("Checkpoint : "," Two");
            try {
				/* Out-gowing the username and password to the server*/

                HttpPost httppost = new HttpPost(urls[0]);

                try {
                    // Add your data
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                    // Both values are encrypted with the key and IV from string resources before
                    // the branch. The encrypted values go only to the non-e-mail service; the
                    // e-mail service receives the typed text.
                    EncryptDecrypt ed = new EncryptDecrypt();
                    String usernameEncr=ed.encrypt(urls[1], getResources().getString(R.string.key),
                            getResources().getString(R.string.iv).getBytes("UTF-8"));
                    String passwordEncr=ed.encrypt(urls[2],getResources().getString(R.string.key),
                            getResources().getString(R.string.iv).getBytes("UTF-8"));

                    if (VList.emailLogin == true) {
                        nameValuePairs.add(new BasicNameValuePair("username", urls[1]));
                        nameValuePairs.add(new BasicNameValuePair("password", urls[2]));
                    } else {
                        nameValuePairs.add(new BasicNameValuePair("username", usernameEncr));
                        nameValuePairs.add(new BasicNameValuePair("password", passwordEncr));
                    }
                    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

                    // ===========Execute HTTP Post Request=============
                    HttpResponse r_response = httpclient.execute(httppost);
                    HttpEntity r_entity = r_response.getEntity();
                    String r_xmlString = EntityUtils.toString(r_entity);
                    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder db = factory.newDocumentBuilder();
                    InputStream is = new ByteArrayInputStream(r_xmlString.getBytes("UTF-8"));
                    Document doc = db.parse(is);
                    // The token is the first tokenString element. If the response has none,
                    // item(0) is null, the outer catch logs the exception and flag stays false, so
                    // the failure path runs.
                    NodeList n = doc.getElementsByTagName("tokenString");
                    VList.token = n.item(0).getTextContent();
                    if (VList.emailLogin == true) {
                        // The e-mail service takes the token in the URL path; the other endpoint
                        // receives it only in the posted form built below.
                        newserverURL = "https://tracking.example/Live/mobile/index.php/mobilityservices/index/listViews/getfleetdata/xml/" + n.item(0).getTextContent();
                    } else {
                        newserverURL = "https://www.vehicleportal.example/website/mobilityservices/v1/listViews/getfleetdata";
                    }
                    Log.e("Checkpoint : ", " Two");

                    try {
                        data = n.item(0).getTextContent();
                        // urls[0] now holds the fleet address, while urls[1] and urls[2] still
                        // hold the typed credentials that are saved later.
                        urls[0] = newserverURL;
                        HttpPost httppost1 = new HttpPost(urls[0]);
                            List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(2);
                            // Both services receive the token again in the form, together with
                            // outputFormat=xml.
                            nameValuePairs1.add(new BasicNameValuePair("tokenString", n.item(0).getTextContent()));
                            nameValuePairs1.add(new BasicNameValuePair("outputFormat", "xml"));
                            httppost1.setEntity(new UrlEncodedFormEntity(nameValuePairs1));
                        HttpResponse httpResponse = httpclient.execute(httppost1);
                        HttpEntity httpEntity = httpResponse.getEntity();
                        Content = EntityUtils.toString(httpEntity);
                        int len;
                        // Per-status counters, filled by the loop and published to VList only
                        // after all vehicles are parsed.
                        int move =0,idle = 0, notrep = 0, ignoff = 0;
                            DocumentBuilder db1 = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                            InputStream is1 = new ByteArrayInputStream(Content.getBytes("UTF-8"));
                            Document doc1 = db1.parse(is1);
                            // Each tag is collected as its own document-wide list, and entry i of
                            // every list is taken as the same vehicle. Every list must have at
                            // least as many entries as RegistrationNumber; otherwise item(i) is
                            // null and the exception stops the login.
                            NodeList nodeDayrun = doc1.getElementsByTagName("day_running");
                            NodeList nodeRegno = doc1.getElementsByTagName("RegistrationNumber");
                            NodeList nodeEvent = doc1.getElementsByTagName("Event");
                            NodeList nodeVehStatus = doc1.getElementsByTagName("VehicleStatus");
                            NodeList nodeLoc = doc1.getElementsByTagName("Location");
                            NodeList nodeGpsstatus = doc1.getElementsByTagName("Gps_status");
                            NodeList nodeBattery = doc1.getElementsByTagName("Battery_status");
                            NodeList nodeDirection = doc1.getElementsByTagName("Direction");
                            NodeList nodeSpeed = doc1.getElementsByTagName("Speed");
                            NodeList nodecategory = doc1.getElementsByTagName("category");
                            NodeList nodeDaykm = doc1.getElementsByTagName("Day_km");
                            NodeList nodeMsgDate = doc1.getElementsByTagName("Message_date");
                            NodeList nodeLatti = doc1.getElementsByTagName("Latitude");
                            NodeList nodeLongi = doc1.getElementsByTagName("Longitude");
                            NodeList nodenewtoken = doc1.getElementsByTagName("tokenString");
                            NodeList nodetimestamp = doc1.getElementsByTagName("Message_date_timestamp");

                            String temp = nodeRegno.getLength() > 0 ? nodeRegno.item(0).getTextContent() : "";

                            // The vehicle count comes from RegistrationNumber. Zero vehicles gives
                            // an empty array and still a successful login, with all counters at 0.
                            len = nodeRegno.getLength();
                            Log.i("SwipeLoginActivity","len"+len);
                            VehicleData[] vehdata = new VehicleData[len];
                            // The fleet response carries its own tokenString, which replaces the
                            // token from the first response. A missing element throws here and the
                            // login fails.
                            VList.settoken(nodenewtoken.item(0).getTextContent());
                            for (int i = 0; i < len; i++) {

                                vehdata[i] = new VehicleData();
                                //adding attributes to VehicleData
                                vehdata[i].adddayrunning(nodeDayrun.item(i).getTextContent());
                                vehdata[i].addregno(nodeRegno.item(i).getTextContent());
                                vehdata[i].addevent(nodeEvent.item(i).getTextContent());
                                temp = nodeVehStatus.item(i).getTextContent();
                                Log.i("SwipeLoginActivity","temp"+move);
                                // Status buckets: "Moving" and "Idling" match case-insensitively,
                                // both spellings of not reporting count as notrep, and every other
                                // value, even an empty one, goes to ignoff. Example: Moving,
                                // idling, Not Reporting, Stopped gives move=1, idle=1, notrep=1,
                                // ignoff=1.
                                if (temp.equalsIgnoreCase("Moving")) {
                                    move++;

                                }
                                else
                                {
                                    if (temp.equalsIgnoreCase("Idling")) {
                                        idle++;
                                    }
                                    else
                                    {
                                        if (temp.equalsIgnoreCase("Not_Reporting") || temp.equalsIgnoreCase("Not Reporting")) {
                                            notrep++;
                                        }
                                        else
                                            ignoff++;
                                    }
                                }
                                vehdata[i].addstatus(nodeVehStatus.item(i).getTextContent());
                                vehdata[i].addaddress(nodeLoc.item(i).getTextContent());
                                vehdata[i].addgpsstatus(nodeGpsstatus.item(i).getTextContent());
                                vehdata[i].addbatterystatus(nodeBattery.item(i).getTextContent());
                                vehdata[i].adddirection(nodeDirection.item(i).getTextContent());
                                vehdata[i].addspeed(nodeSpeed.item(i).getTextContent());
                                vehdata[i].addcategory(nodecategory.item(i).getTextContent());
                                vehdata[i].adddaykm(nodeDaykm.item(i).getTextContent());
                                vehdata[i].addmessagedate(nodeMsgDate.item(i).getTextContent());
                                vehdata[i].addlatti(nodeLatti.item(i).getTextContent());
                                vehdata[i].addlongi(nodeLongi.item(i).getTextContent());
                                Log.i("SwipeLoginActivity","Lattitude"+nodeLatti.item(i).getTextContent());
                                Log.i("SwipeLoginActivity","Longitude"+nodeLongi.item(i).getTextContent());
                                vehdata[i].addtimestamp(nodetimestamp.item(i).getTextContent());
                            }


                            // VList is updated only after the loop finishes, so a parse failure
                            // partway through leaves the previous list and counts unchanged.
                            VList.setVList(vehdata);
                            VList.setidle(idle);
                            VList.setrunning(move);
                            VList.setignoff(ignoff);
                            VList.setnotrep(notrep);


                        // The credentials are saved only once the fleet data has parsed, so a
                        // failed attempt never overwrites them. The saved values are the typed
                        // text, not the encrypted form.
                        pref.put(PREF_USERNAME, urls[1]);
                        pref.put(PREF_PASSWORD, urls[2]);
                        flag = true;
                        Log.d("Checkpoint : "," Three");
                        Log.d("Checkpoint : "," Four");
                    } catch (Exception e) {
                        Error = e.getMessage();
                    }

                } catch (Exception e) {
                    Log.d("Checkpoint Exception : ", ""+e.getMessage());
                }
                Log.d("Checkpoint : "," Three");

            } catch (Exception e) {
                Error = e.getMessage();
                Log.d("Checkpoint Exception : ", " Three2");
            }
            return null;
        }

        protected void onPostExecute(Void unused) {
            // NOTE: You can call UI Element here.

            try {
                // Runs on the UI thread, so the dialogs and the activity switch below can be
                // handled here.
                if (flag) {
                    // ===============Launching main activity============
                    final Handler handlermain = new Handler();
                    handlermain.postDelayed(new Runnable() {
                        Intent newintent;

                        @Override
                        public void run() {
                            try {
                                if (Dialog != null) {
                                    Dialog.dismiss();
                                }

                                newintent = new Intent(SwipeLoginActivity.this, Dashboard.class);
                                startActivity(newintent);
                                finish();
                            } catch (Exception e) {
                            }
                        }
                    }, 2000);

                } else {
                    Dialog.dismiss();
                    invalidLogin++;
                    // Every third failure shows the lockout message, which cannot be cancelled and
                    // is dismissed after 30 seconds; the counter is reset, so the cycle starts
                    // over. Example: failures 1 and 2 show the 3-second warning, failure 3 the
                    // 30-second one, failure 4 the warning again.
                    if (invalidLogin > 2) {
                        Dialoginvalid.setCancelable(false);
                        invalidLogin = 0;
                        Dialoginvalid.setMessage("Invalid Credentials, \n\n*The user account is locked after 3 unsucessfull attempts.Try after 30 seconds.");

                        try {
                            Dialoginvalid.show();
                        } catch (Exception e) {
                        }
                        final Handler handlerinvalid = new Handler();
                        handlerinvalid.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (Dialoginvalid != null) {
                                        Dialoginvalid.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }, 30000);
                    } else {
                        // Warning shown for the first and second failures of each cycle; it closes
                        // itself after 3 seconds.
                        Dialoginvalid.setMessage("Invalid Credentials, \n\n*The user account will be locked after 3 unsucessfull attempts");
                        try {
                            Dialoginvalid.show();
                        } catch (Exception e) {
                        }

                        final Handler handlerinvalid = new Handler();
                        handlerinvalid.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (Dialoginvalid != null) {
                                        Dialoginvalid.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }, 3000);
                    }
                }
                Log.d("Checkpoint : "," Four");

                // Error is only logged, never shown; the user sees just the invalid-credentials
                // message, whatever the cause of the failure.
                if (Error != null) {
                    Log.d("Rest Error : " ,Error);
                }
            }
            catch (Exception e)
            {

            }
        }
    }
}
