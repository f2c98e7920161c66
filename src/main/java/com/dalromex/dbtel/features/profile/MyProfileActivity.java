/*
 * Drives the user's own profile screen. onCreate finds the views, attaches click listeners, starts
 * a ProfileLoadTask behind a progress dialog and shows the stored avatar cut to a circle. An
 * avatar change runs in three steps: camera or gallery, then CropImageActivity, then decoding and
 * saving on a worker thread. Each step's result comes back through onActivityResult under its own
 * request code. Helper listener, runnable and task classes receive this activity and share its
 * fields, userProfile above all. The DID screen hands back an edited copy of that profile, and
 * onDestroy saves it only when it reports a modification.
 */
package com.dalromex.dbtel.features.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.camera.CropImageActivity;
import com.dalromex.dbtel.R;
import com.dalromex.dbtel.TrackedActivity;
import com.dalromex.dbtel.VippieApplication;
import com.dalromex.dbtel.dialer.AccountStatusController;
import com.dalromex.dbtel.features.avatar.AvatarListener;
import com.dalromex.dbtel.features.profile.dialogs.EmailDialog;
import com.dalromex.dbtel.features.profile.dialogs.PasswordDialog;
import com.dalromex.dbtel.features.profile.dialogs.VippieIdDialog;
import com.dalromex.dbtel.registration.callbacks.ChangeNumberFragment;
import com.dalromex.dbtel.registration.callbacks.RegistrationErrorListener;
import com.dalromex.dbtel.registration.fragment.ModeToggleListener;
import com.dalromex.dbtel.ui.StatusBinder;
import com.dalromex.dbtel.util.DeviceInfo;
import com.dalromex.dbtel.util.StringUtils;
import com.jalvatra.account.AccountConfig;
import com.dalromex.dbtel.sip.SipManager;
import com.jalvatra.util.Logger;

import java.io.File;

public class MyProfileActivity extends TrackedActivity implements RegistrationErrorListener, ModeToggleListener {
    EditText statusEditText;
    private AccountStatusController phoneStateHelper;

    protected ImageView avatarImage;
    private ImageView avatarStatusIcon;
    private TextView phoneVal;
    TextView vippieIdVal;
    TextView emailVal;
    TextView passwordVal;
    private TextView vippieIdLabel;
    private LinearLayout profileDetailsSection;
    private ImageButton profileDetailsButton;
    private LinearLayout didsDetailsSection;
    private ImageButton didsDetailsButton;
    Context appContext;
    private AvatarListener registrationListener;
    ProgressDialog progressDialog;
    /**
     * Source image for the next crop. startCameraCapture or the gallery result sets it, and
     * startCrop reads it. Being static, it is shared by every instance of this activity and
     * outlives a single instance.
     */
    private static Uri avatarUri;
    
    private PasswordDialog vippieIdEditor;
    VippieIdDialog setVippieIdDialog;
    EmailDialog photoPickerDialog;
    UserPasswordManager vippieIdSearcher;
    AsyncTask loadProfileTask;
    /**
     * Stays null until something assigns it. onDestroy saves only a non-null, modified profile,
     * and request code 6 replaces it with the DID screen's copy.
     */
    UserProfile userProfile = null;
    boolean profileLoaded = false;
    /**
     * Raised just before the avatar save thread starts.
     */
    private boolean cropInProgress = false;

    Handler uiHandler = new ProfileHandler(this); 

    final void showToastResource(int text) {
        showLongToast(getString(text));
    }

    final void showLongToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must be set before any findViewById call. Subclasses can override
        // setProfileLayout to supply a different layout with the same view ids.
        setProfileLayout();
        appContext = this;
        avatarImage = (ImageView) findViewById(R.id.avatar_image);
        avatarStatusIcon = (ImageView) findViewById(R.id.avatar_status_icon);

        phoneVal = (TextView) findViewById(R.id.profile_your_number_val);        
        phoneVal.setOnClickListener(new ChangeNumberClickListener(this));
        logPhoneText();
        emailVal = (TextView) findViewById(R.id.profile_email_val);
        emailVal.setOnClickListener(new RefreshClickListener(this));
        vippieIdVal = (TextView) findViewById(R.id.profile_vippie_id_val);
        vippieIdVal.setOnClickListener(new OpenClickListener(this));
        statusEditText = (EditText) findViewById(R.id.profile_status);
        statusEditText.setOnClickListener(new SettingsClickListener(this));

        vippieIdLabel = (TextView) findViewById(R.id.profile_vippie_id);
        
        profileDetailsButton = (ImageButton) findViewById(R.id.profile_details_button);
        profileDetailsSection = (LinearLayout) findViewById(R.id.profile_details_section);
        
        didsDetailsSection = (LinearLayout) findViewById(R.id.dids_details_section);
        didsDetailsButton = (ImageButton) findViewById(R.id.dids_details_button);

        passwordVal = (TextView) findViewById(R.id.profile_password_val);

        // Both this hint and the label below are format patterns that are filled with the app_name
        // string.
        String statusHint = String.format(getString(R.string.profile_my_status),
                getString(R.string.app_name));
        statusEditText.setHint(statusHint);

        String vippieIdString = String.format(getString(R.string.profile_vippie_id), getString(R.string.app_name));
        vippieIdLabel.setText(vippieIdString);
        
        // Must run before any PasswordDialog opens, because showVippieIdEditor passes
        // vippieIdSearcher into it.
        initVippieIdSearcher();
        
        // The dialog is shown before the load task starts, so it covers the whole load. Cancelling
        // it goes to ProfileCancelListener.
        showProgressDialog();
        loadProfileTask = new ProfileLoadTask(this).execute(new Void[0]);

        // The image-source dialog is built once and reused on every avatar tap.
        AlertDialog.Builder builder = createImageSourceDialog();
        final AlertDialog dialog = builder.create();
        avatarImage.setOnClickListener(new ShowDialogClickListener(this, dialog));

        // Each section and its button get their own listener instance of the same kind, so a tap
        // on either does the same thing.
        profileDetailsSection.setOnClickListener(createDetailsToggleListener());
        profileDetailsButton.setOnClickListener(createDetailsToggleListener());
        didsDetailsSection.setOnClickListener(createDidsToggleListener());
        didsDetailsButton.setOnClickListener(createDidsToggleListener());
        
        // initPhoneStateHelper needs avatarStatusIcon already found. registrationListener must
        // exist before onResume hands it to the avatar manager.
        initPhoneStateHelper();
        initRegistrationFragment();
        loadAvatar();
    }

    protected void setProfileLayout() {
        setContentView(R.layout.my_profile_activity);
    }

    protected void showPhotoPicker() {
        photoPickerDialog = new EmailDialog(this, emailVal);
        photoPickerDialog.setOkListener(new EmailSaveClickListener(this));
        photoPickerDialog.show();
    }

    @Override
    public void onBackPressed() {
        // While a ChangeNumberFragment is attached, back never closes the activity. It hides the
        // fragment's errors only if the fragment is added and visible, and otherwise does nothing.
        ChangeNumberFragment fragment = (ChangeNumberFragment) getSupportFragmentManager().findFragmentByTag(ChangeNumberFragment.class.getSimpleName());
        if (fragment != null) {
            if (fragment.isAdded() && fragment.isVisible()) {
                fragment.hideErrorsIfUpdating();
            }
        } else {
            super.onBackPressed();
        }
    }
    
    private void initVippieIdSearcher() {
        vippieIdSearcher = new UserPasswordManager(appContext, new PasswordCallbackImpl(this));
    }

    final void showShortToast(String text) {
        Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Any earlier dialog is dismissed first, so only one progress dialog is tracked. Cancel and
     * dismiss listeners are attached to each new dialog.
     */
    final void showProgressDialog() {
        if(progressDialog != null) progressDialog.dismiss();
        progressDialog = ProgressDialog.show(this, getText(R.string.profile_progress_title), getText(R.string.profile_progress_message));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new ProfileCancelListener(this));
        progressDialog.setOnDismissListener(new ProfileDismissListener(this));
    }

    private View.OnClickListener createDetailsToggleListener() {
        return new EditDetailsClickListener(this);
    }
    
    private View.OnClickListener createDidsToggleListener() {
        return new ActionClickListener(this);
    }
    
    private void prepareUpdate() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Paired with unregister in onPause.
        phoneStateHelper.register();
        
        AccountConfig config = VippieApplication.getSettings();
        // The status field is refilled from config.getUri() on every resume. The phone field
        // changes only for a non-empty getUserAgent value.
        statusEditText.setText(config.getUri());
        String number = config.getUserAgent();
        if (!StringUtils.isEmpty(number)) {
            updatePhoneDisplay(number);
        }

        // A non-empty realm loads the avatar from ProfileManager. With an empty realm and not
        // muted, the activity instead listens to the avatar manager and asks it to refresh, and
        // onPause removes that listener again.
        if (!(config.getRealm().equals(""))) {
            loadAvatar();
        } else {
            if (!config.isMuted()) {
                VippieApplication.getInstance().getAvatarManager().addListener(registrationListener);
                VippieApplication.getInstance().getAvatarManager().refreshAtFront();
            }
        }
    }

    final void updatePhoneDisplay(String phone) {
        
        // Empty input clears the field and logs it. Other input gets a leading plus, so
        // "48123456789" shows as "+48123456789". Null input throws at length().
        if (phone.length() == 0) {
            phoneVal.setText("");
            logPhoneText();
        } else {
            phoneVal.setText("+" + phone);
        }
    }

    /**
     * Returns true only when a bitmap was shown. Null brings back the round placeholder background
     * and contact icon. The transparent background lets the clear corners of the circle show what
     * lies behind.
     */
    private boolean setAvatarBitmap(Bitmap bitmap) { 
        boolean isAvatarLoaded = false;
        Bitmap avatar;
        
        if (null != bitmap) {
            avatar = makeCircularBitmap(bitmap);
            avatarImage.setImageBitmap(avatar);
            avatarImage.setBackgroundColor(getResources().getColor(R.color.transparent));
            isAvatarLoaded = true;
        } else {
            avatarImage.setBackgroundDrawable(appContext.getResources().getDrawable(R.drawable.avatar_bg_circle));
            avatarImage.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_contact_round));
        }
        
        return isAvatarLoaded;
    }

    final void loadAvatar() {
        Bitmap bitmap = ProfileManager.loadAvatar();
        // Skips drawing when the image view has not been found yet.
        if (avatarImage != null) {
            setAvatarBitmap(bitmap);
        }
    }

    private void initRegistrationFragment() {
        registrationListener = new ProfileCallbacks(this);
    }

    private void initPhoneStateHelper() {
        phoneStateHelper = new AccountStatusController(avatarStatusIcon);
        phoneStateHelper.refreshStatus();
    }

    private AlertDialog.Builder createImageSourceDialog() {
        AlertDialog.Builder builder;
            // Camera is listed first and phone gallery second. ConfirmDialogClickListener receives
            // the tapped position.
            String[] dialogItems = {getString(R.string.profile_camera), getString(R.string.profile_phone)};
            ArrayAdapter adapterDialogItems = new ArrayAdapter(this, android.R.layout.select_dialog_item, dialogItems);
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Image");
            builder.setAdapter(adapterDialogItems, new ConfirmDialogClickListener(this));
        return builder;
    }

    final void hideVippieIdField() {
        disableVippieIdEdit();
    }

    final void disableVippieIdEdit() {
        // Removing the listener and focus stops taps from opening the editor. hideVippieIdField
        // does exactly this and nothing more.
        vippieIdVal.setOnClickListener(null);
        vippieIdVal.setFocusable(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("MyProfileActivity: onPause");
        VippieApplication.getInstance().getAvatarManager().removeListener(registrationListener);
        phoneStateHelper.unregister();        
    }

    @Override
    protected void onStop() {
        // Clearing the reference lets showProgressDialog start fresh. A later dismiss then cannot
        // act on a closed dialog.
        if(progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.debug("MyProfileActivity: onDestroy");
        
        // Nothing is saved when no profile was loaded or none of its setters changed a value.
        if(userProfile != null){            
            prepareUpdate();
            if(userProfile.isModified()){
                new ProfileSaveTask(this).execute(new Void[0]);
            }
        }
        super.onDestroy();
    }

    public void applyStatusText(EditText statusText, AccountConfig config) {
        bindStatusText(statusText, config, this);
    }
    
    /**
     * Static, so other activities can bind a status field through the same StatusBinder.
     */
    public static void bindStatusText(EditText statusText, AccountConfig config, Activity activity) {
        StatusBinder statusBinder = new StatusBinder(activity, config);
        statusBinder.bind(statusText);
    }
    
    public static void saveStatusMessage(String messageText) {
        AccountConfig config = VippieApplication.getSettings();
        // If the text equals config.getUri(), nothing happens. Otherwise it is stored through
        // config.setUsername, wrapped with the realm by ProfileManager.buildAlertXml and published
        // as presence. For example, with "busy" stored, "away" is saved and sent, while "busy" is
        // a no-op.
        if (!messageText.equals(config.getUri())) {
            config.setUsername(messageText);   
            String xml = ProfileManager.buildAlertXml(config.getRealm(), messageText);
            sendStatusUpdate(xml);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results for every request code are ignored, so avatarUri and userProfile stay as
        // they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://Camera
                    startCrop();
                    break;
                case 3://Gallery
                    Uri tempAvatarUri =data.getData();
                    // The media path is turned into a file URI; if that path is missing or empty,
                    // the raw content URI is used.
                    String mediaPath = getPathFromUri(tempAvatarUri);
                    if (StringUtils.isEmpty(mediaPath)) {
                        avatarUri = data.getData();
                    } else {
                        avatarUri = Uri.parse(toFileUri(mediaPath));
                    }
                    startCrop(); 
                    break;
                case 2://Crop Result
                    // The crop result carries the URI of the cropped file, and its path is decoded
                    // and saved.
                    String imageFilePath = data.getData().getPath();
                    cropCameraImage(imageFilePath);
                    break;
                case 6://DID number screen
                    // The DID screen's copy replaces the profile and brings its parcelled modified
                    // flag along, so onDestroy still saves earlier edits.
                    userProfile = (UserProfile) data.getParcelableExtra("extraUserProfile");
                    break;
                    }

            }
        }

    	private String toFileUri(String s) {
    		if(!s.startsWith("file://"))
    			s = "file://" + s;
    		return s;
    	}


        final void startCameraCapture() {
            Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // avatarUri is set before launch so that startCrop, called for request code 1,
                // reads the same file the camera wrote. If no camera app exists, the failure is
                // only printed.
                avatarUri = Uri.fromFile(new File("/sdcard/DbTel/avatars/VippieAvatarTemp.jpg"));
                cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, avatarUri);
            try {
                startActivityForResult(cameraIntent, 1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        
        }

        final void startGalleryPick() {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    try {
                        galleryIntent.setType("image/*");
                    // EXTRA_LOCAL_ONLY exists from API 11 and is added only there. The pick is
                    // wrapped in a chooser.
                    if (DeviceInfo.getSdkVersion() >= 11) {
                        galleryIntent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                    }
                    Intent picker = Intent.createChooser(galleryIntent, "Complete action using");
                    startActivityForResult(picker, 3);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
        }

        private void startCrop() {
            Intent cropIntent = new Intent(this, CropImageActivity.class);
            // Crops whatever avatarUri holds at call time: the camera file or the gallery image.
            // The cropped output goes to a fixed temp file and returns under request code 2.
            cropIntent.setDataAndType(avatarUri, "image/*");
            putCropExtras(cropIntent);
            cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File("/sdcard/DbTel/avatars/VippieCropTemp.jpg")));
            
            startActivityForResult(cropIntent, 2);
        }
        
        private void putCropExtras(Intent cropIntent) {
            // A 400x400 output at 1:1 aspect gives the square input that makeCircularBitmap
            // expects.
            cropIntent.putExtra("outputX", 400);
            cropIntent.putExtra("outputY", 400);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
        }

        protected void cropCameraImage(String imageFilePath) {
                Logger.debug("On crop from camera result");
                // A null path does nothing. Decoding runs on the caller's thread, and only the
                // saving moves to a new thread. cropInProgress is raised before the thread starts,
                // so it is already true when the runnable runs.
                if (imageFilePath != null){
                    final Bitmap photo = BitmapFactory.decodeFile(imageFilePath); 
                    this.cropInProgress = true;
                    Thread saveAvatarThread = new Thread(new AvatarSaveRunnable(this, photo));
                    saveAvatarThread.start();
                }
        }

        public String getPathFromUri(Uri uri){
            // Reads the DATA column of the first row for a media-store URI. The cursor is left for
            // the activity to manage rather than closed here.
            Cursor cursor = managedQuery(uri, new String[]{ MediaStore.Images.Media.DATA }, null, null, null);
            startManagingCursor(cursor);
           int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
           cursor.moveToFirst();
            return cursor.getString(column_index);
        }


        /**
         * Shows the change-number screen over the profile; onBackPressed and the fragment itself
         * find it by its class name.
         */
        final void showChangeNumber() {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ChangeNumberFragment(), ChangeNumberFragment.class.getSimpleName())
                    .commit();
        }

        final void openDidNumberScreen() {
            Intent didNumberIntent;
            didNumberIntent = new Intent(appContext, UserDidNumberActivity.class);
            // The profile travels as a parcel, so the DID screen edits a copy that comes back
            // under request code 6.
            didNumberIntent.putExtra("extraUserProfile",userProfile);
            startActivityForResult(didNumberIntent, 6);
        }

        final String requestVippieId(String username) {
            Logger.debug("MyProfileActivity: setVippieId");
            ProfileManager manager = new ProfileManager();
            // Blocks until ProfileManager.sendUsername returns, logs the response and hands it
            // back unchanged.
            String response = manager.sendUsername(username);
            Logger.debug("response for login: " + username + ": " + response);
           return response;
        }
        
        final void updateFieldOnUi(String expected, String result) {
            // Posts to the UI thread, so callers on worker threads can ask for view updates.
            runOnUiThread(new UsernameResultRunnable(this, expected, result));
        }

        final View.OnClickListener createAvatarClickListener(boolean showPrompt) {
            return new ToggleClickListener(this, showPrompt);
        }

        final void showVippieIdSetDialog() {
            Logger.debug("MyProfileActivity: showSetVippieIdDialog");
            setVippieIdDialog = new VippieIdDialog(this);
            setVippieIdDialog.setOkListener(new ConfirmIdClickListener(this));
            setVippieIdDialog.show();
        }

        protected void uploadAvatar(String avatarTempPath) {
            // Each call starts a new thread, and nothing here waits for it to finish.
            Thread uploadAvatarThread = new Thread(new UsernameCheckRunnable(this, avatarTempPath));
            uploadAvatarThread.start();
        }

        final void showVippieIdEditor(boolean showVippieId) {
            // Each call builds a new dialog and overwrites vippieIdEditor.
            vippieIdEditor = new PasswordDialog(this, showVippieId, vippieIdSearcher);
            vippieIdEditor.show();
        }

        @Override
        public void toggleMode() {
            
        }
        
        public static void sendStatusUpdate(String xml) {
            final SipManager sipManager = VippieApplication.getInstance().getSipManager();
            // Without a SipManager the update is dropped silently.
            if (sipManager != null) {
                sipManager.getPresenceService().setOwnPresence(2, xml);
            }
        }
        
        private void logPhoneText() {
            Logger.debug("xxx mPhone.getText()" + phoneVal.getText());
        }
        
        public static Bitmap makeCircularBitmap(Bitmap bitmap) {
            //bitmap must be square
            int bitmapSize = Math.min(bitmap.getHeight(), bitmap.getWidth());
            Bitmap output = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
            System.out.println("bitmap w " + bitmap.getWidth() + "bitmap h " + bitmap.getHeight());
            final Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0,0,bitmapSize,bitmapSize);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(bitmapSize/2, bitmapSize/2, bitmapSize/2-4, paint);
        
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, null, rect, paint);
          
            return output; 
        }

        @Override
        public void onRegistrationError(String reason) {
            // The reason goes through updatePhoneDisplay, so non-empty text appears in the phone
            // field with a leading plus.
            updatePhoneDisplay(reason);
            
        }
        
}
