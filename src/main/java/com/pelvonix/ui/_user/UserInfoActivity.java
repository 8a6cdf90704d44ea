/*
 * The activity edits the signed-in user's nickname and head picture, starting from the "nickname"
 * and "headimgurl" extras. Choosing a picture opens the album or the camera through CropIntents.
 * The cropped image comes back through the CropCallback methods and is held in cropUri. On save, a
 * cropped picture starts a chain: fetch an upload token, upload the file under a random UUID name,
 * then pass the stored key to updateUserInfo. Otherwise only a changed nickname is sent, or the
 * screen closes. A successful update saves the name, posts the new UserData on the EventBus and
 * finishes; every failure path dismisses the progress dialog.
 */
package com.pelvonix.ui._user;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.ServerMessageInfo;
import com.pelvonix.model.bean.UserInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.utils.crop.CropCallback;
import com.pelvonix.utils.crop.CropIntents;
import com.pelvonix.utils.crop.CropConfig;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.utils.BitmapHelper;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.widget.RoundImageView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener, CropCallback {

    private TextView cancelText,saveText;
    private RelativeLayout headPicLayout;
    private RoundImageView headPicView;

    private CropConfig cropConfig;

    private EditText nicknameEdit;
    /**
     * If the extra is missing this is null, so equals in onClick is always false and any text
     * counts as a change.
     */
    private String originalNickname;
    /**
     * This stays null until a crop finishes. Once set, save always takes the upload path, and the
     * nickname travels in the same update request.
     */
    private Uri cropUri;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_userinfo);

        // This one instance is changed by the source dialog and handed to the crop helper through
        // getCropConfig.
        cropConfig = new CropConfig(this);

        cancelText = (TextView)findViewById(R.id.text_userinfo_cancel);
        saveText = (TextView)findViewById(R.id.text_userinfo_save);
        headPicLayout = (RelativeLayout)findViewById(R.id.layout_userinfo_headpic);
        headPicView = (RoundImageView) findViewById(R.id.image_userinfo_headpic);
        nicknameEdit = (EditText)findViewById(R.id.edit_userinfo_nickname);

        cancelText.setOnClickListener(this);
        saveText.setOnClickListener(this);
        headPicLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        originalNickname = getIntent().getStringExtra("nickname");
        ImageLoader.loadImage(getIntent().getStringExtra("headimgurl"),headPicView, R.mipmap.me_head_portrai);
        nicknameEdit.setText(StringUtils.valueOf(originalNickname));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_userinfo_cancel:
                finish();
                break;
            case R.id.text_userinfo_save:
                // A new picture takes priority over the nickname check. The comparison uses the
                // untrimmed text while the sent value is trimmed, so " Bob" against "Bob" counts
                // as a change and then sends "Bob".
                if (cropUri != null){
                    uploadHeadPic();
                } else if (!nicknameEdit.getText().toString().equals(originalNickname)){
                    // The upload path shows its own dialog inside uploadHeadPic, so each path
                    // shows the dialog once.
                    showProgressDialog();
                    updateUserInfo(null);
                } else{
                    finish();
                }
                break;
            case R.id.layout_userinfo_headpic:
                // Index 0 is the album and index 1 is the camera. Both turn cropping on and
                // compression off before building the intent.
                final String[] cropSources = { getResources().getString(R.string.album_cut),
                        getResources().getString(R.string.cut_pictures) };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(cropSources, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        switch (which) {
                            case 0:
                                cropConfig.cropEnabled = true;
                                cropConfig.compressEnabled = false;
                                intent = CropIntents.buildAlbumIntent(cropConfig);
                                startActivityForResult(intent, CropIntents.REQUEST_ALBUM);
                                break;
                            case 1:
                                cropConfig.cropEnabled = true;
                                cropConfig.compressEnabled = false;
                                intent = CropIntents.buildCameraIntent(cropConfig);
                                startActivityForResult(intent, CropIntents.REQUEST_CAMERA);
                                break;
                        }
                    }
                });
                builder.show();
                break;


        }
    }

    private void uploadHeadPic(){
        showProgressDialog();
        // The same UUID names the token request (uuid + "/png") and the upload key (uuid +
        // ".png"), so the token is requested for the name the file is stored under.
        final UUID uuid = UUID.randomUUID();
        addRequest(new GsonRequest<ServerMessageInfo>(ApiUrls.UPLOAD_TOKEN_URL + uuid + "/png", ServerMessageInfo.class, new Response.Listener<ServerMessageInfo>() {
            @Override
            public void onResponse(ServerMessageInfo serverMessageInfo) {
                if (serverMessageInfo != null){
                    if (serverMessageInfo.isStatus()){
                        UploadManager uploadManager = RequestManager.newUploadManager();
                        // The file path comes from the cropped URI. A missing file or an empty
                        // token only dismisses the dialog, with no message shown.
                        final File file = new File(cropUri.getPath());
                        // the message carries the upload token
                        if (file.exists() && !StringUtils.isEmpty(serverMessageInfo.getMsg())){
                            uploadManager.put(file, uuid + ".png", serverMessageInfo.getMsg(), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo responseInfo, JSONObject jsonObject) {
                                    com.orhanobut.logger.Logger.d(key + ",\r\n " +
                                            responseInfo + ",\r\n " +
                                            jsonObject);
                                    // A failed upload stored no picture, so the profile keeps its own.
                                    if (responseInfo.isOK()) {
                                        // The stored key, not a full URL, is what goes to the
                                        // server as headimgurl.
                                        updateUserInfo(key);
                                    } else {
                                        dismissProgressDialog();
                                        ToastUtils.show(context, getString(R.string.your_network_seems_to_have_been_attacked));
                                    }
                                }
                            }, null);
                        }else {
                            dismissProgressDialog();
                        }
                    } else {
                        dismissProgressDialog();
                    }
                } else {
                    dismissProgressDialog();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
            }
        }));

    }

    /**
     * headPic is null for a nickname-only save, and each parameter is added only when non-empty.
     * The emptiness test uses the untrimmed text, so a field holding only spaces sends an empty
     * nickname after trim.
     */
    private void updateUserInfo(String headPic){
        Map<String,String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());

        if (!StringUtils.isEmpty(headPic))
            params.put("headimgurl", headPic);
        if (!StringUtils.isEmpty(nicknameEdit.getText().toString()))
            params.put("nickname", nicknameEdit.getText().toString().trim());

        addRequest(new GsonRequest<UserInfo>(ApiUrls.UPDATE_USER_INFO_URL, UserInfo.class, params, new Response.Listener<UserInfo>() {
            @Override
            public void onResponse(UserInfo userInfo) {
                dismissProgressDialog();
                if (userInfo != null){
                    if (userInfo.getStatus().equalsIgnoreCase("true")) {
                        // A success body is expected to carry data; its name is saved to the
                        // session before the event is posted.
                        UserSession.saveUserName(context,userInfo.getData().getName());
                        EventBus.getDefault().post(userInfo.getData());
                        finish();
                    } else if (!StringUtils.isEmpty(userInfo.getMsg())){
                        ToastUtils.show(context, userInfo.getMsg());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissProgressDialog();
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to CropIntents.handleResult with this activity as the
        // CropCallback; requestCode is not filtered here.
        CropIntents.handleResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onImageCropped(Uri uri) {
        com.orhanobut.logger.Logger.d("image cropping uri------>>>>:" + uri.getPath());
        cropUri = uri;
        // Only the preview changes here; nothing is uploaded until save is tapped.
        headPicView.setImageBitmap(BitmapHelper.decodeUri(this, uri));
    }

    @Override
    public void onCropCancelled(Uri uri) {

    }

    @Override
    public void onCropStarted() {

    }

    @Override
    public void onCropFailed(String message) {

    }

    @Override
    public void startIntent(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    public CropConfig getCropConfig() {
        return cropConfig;
    }
}
