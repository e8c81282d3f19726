/*
 * Feedback screen where the user writes text, may attach up to two photos, and submits them with
 * the stored card code. Tapping a photo slot records which slot in type and opens the
 * camera/gallery popup. The popup callbacks start the camera or gallery through the permission
 * helpers, and onActivityResult stores the returned path in Img1 or Img2 and shows a preview. When
 * a permission request comes back, isClickCamera decides whether the camera or the gallery is
 * opened. A successful submit shows the server message and closes the screen; a failed one shows
 * the message and stays.
 */
package com.ixtevia.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.popuwindow.PbSelectCamera;
import com.ixtevia.provider.FileStorage;
import com.ixtevia.provider.ImageUtil7_0;
import com.ixtevia.provider.PermissionsActivity;
import com.ixtevia.selectimage.ImageFolderBean;
import com.ixtevia.utils.ImageLoaderConfig;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.MyShared;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 意见和建议
 */

public class FeedBack extends BaseTitleActivity implements View.OnClickListener, HttpResult {
    /**
     * Request id for the submit call, checked in Resule.
     */
    private static final int FUNID = 0;
    private EditText et_content;
    private Button btn_submit;
    private ImageView iv_photo1;
    private ImageView iv_photo2;
    private HttpRequest httpRequest;
    private PbSelectCamera pbSelectCamera;
    /**
     * Remembers the user's last popup choice so the permission result in onActivityResult resumes
     * that same action.
     */
    private boolean isClickCamera = false;
    /**
     * 文件uri
     */
    private Uri imageUri;
    /**
     * 0第一张图 1第二章图
     */
    private int type = 0;
    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void startFeedBack(Activity mContext) {
        Intent t = new Intent(mContext, FeedBack.class);
        mContext.startActivity(t);
    }

    @Override
    public int getMainLayout() {
        return R.layout.feedback;
    }

    @Override
    public void initView() {
        setTitle("意见和建议");
        updateSuccessView();
        et_content = getViewById(R.id.et_content);
        iv_photo1 = getViewById(R.id.iv_photo1);
        iv_photo2 = getViewById(R.id.iv_photo2);
        btn_submit = getViewById(R.id.btn_submit);
    }

    @Override
    public void initData() {
        // Must be created before setListener runs, since setOnPbSelectCameraListener registers on
        // this instance.
        pbSelectCamera = new PbSelectCamera(FeedBack.this);
        httpRequest = new HttpRequest(this, this);
    }

    @Override
    public void setListener() {
        iv_photo1.setOnClickListener(this);
        iv_photo2.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        setOnPbSelectCameraListener();
    }

    private void setOnPbSelectCameraListener() {
        pbSelectCamera.setOnPbSelectCameraListener(new PbSelectCamera.OnPbSelectCameraListener() {
            @Override
            public void onPbSelectCameraOk() {
                // The flag is set before the permission-checked camera start, so a later
                // permission grant reopens the camera. The returned imageUri is what the camera
                // result is later read from.
                isClickCamera = true;
                imageUri = ImageUtil7_0.openCameraPermissions(FeedBack.this);
            }

            @Override
            public void onPbSelectImageOk() {
                // Cleared so a later permission grant reopens the gallery instead of the camera.
                isClickCamera = false;
                ImageUtil7_0.selectImageListPermissions(FeedBack.this,
                        1, true);
            }

            @Override
            public void onPbSelectCameraCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_photo1:
                // type 0 sends the next picked image to iv_photo1 and Img1; type 1 sends it to
                // iv_photo2 and Img2.
                type = 0;
                pbSelectCamera.show();
                break;
            case R.id.iv_photo2:
                type = 1;
                pbSelectCamera.show();
                break;
            case R.id.btn_submit:
                String content = StringUtils.getEditText(et_content);
                // Empty text does nothing and shows no message. Photos are optional: the map only
                // gets keys for slots with a path, so choosing only the second photo sends
                // {"Img2": file}.
                if (!TextUtils.isEmpty(content)) {
                    Map<String, File> fileMap = new HashMap<>();
                    if (!TextUtils.isEmpty(Img1)) {
                        fileMap.put("Img1", new File(Img1));
                    }
                    if (!TextUtils.isEmpty(Img2)) {
                        fileMap.put("Img2", new File(Img2));
                    }
                    submitComment(content, fileMap);

                }
                break;
        }
    }

    @Override
    public void dataSuccess(int funId) {

    }

    @Override
    public void dataError(int funId) {

    }

    @Override
    public void dataComplete(int funId) {

    }

    @Override
    public void Resule(String resule, int funId) {
        JSONObject jsonObject = JsonUtil.getJSONObject(resule);
        if (funId == FUNID) {
            // On success the server's message is shown and the screen closes; otherwise its
            // message is shown and the entered text and photos stay.
            if (JsonUtil.getBoolean(jsonObject, "IsSuccess")) {
                ToastUtil.showToastSuccess(JsonUtil.getString(jsonObject, "Message"));
                finish();
            } else {
                ToastUtil.showToastError(JsonUtil.getString(jsonObject, "Message"));
            }
        }
    }

    /**
     * Local paths of the chosen images; null until a slot is filled, and picking again for the
     * same slot overwrites it.
     */
    private String Img1;
    private String Img2;

    private void submitComment(String Content, Map<String, File> fileMap) {
        // Falls back to an empty string when no card code is stored, and that value is sent as is.
        String pCardcode = MyShared.GetString(FeedBack.this, "Cardcode", "");
        httpRequest.submitComment(pCardcode, Content, fileMap, true, FUNID);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == ImageUtil7_0.REQUEST_CAMERA) {//相机
            if (resultCode == Activity.RESULT_OK) {
                // Resolves the camera output from imageUri. An empty path, or a file that does not
                // exist, returns without changing either slot or preview.
                String sourcePath = new FileStorage(this).getCameraPhotoPath(imageUri);
                if (TextUtils.isEmpty(sourcePath)) {
                    return;
                }
                File file = new File(sourcePath);
                if (file.exists()) {
                    // Any type other than 0 goes to the second slot.
                    if (type == 0) {
                        Img1 = sourcePath;
                        ImageLoader.getInstance().displayImage("file://" + sourcePath, iv_photo1, ImageLoaderConfig.initDisplayOptions(true));
                    } else {
                        Img2 = sourcePath;
                        ImageLoader.getInstance().displayImage("file://" + sourcePath, iv_photo2, ImageLoaderConfig.initDisplayOptions(true));
                    }
                }
            }
        } else if (requestCode == ImageUtil7_0.REQUEST_SELECT_IMAGE) {//相册
            if (resultCode == Activity.RESULT_OK) {
                // The gallery returns its selection under "list"; only the first entry is used,
                // and its path is stored without checking that the file exists.
                List<ImageFolderBean> Selectimages = (List<ImageFolderBean>) intent.getSerializableExtra("list");
                if (StringUtils.isEmpty(Selectimages)) {
                    Log.e("sourcePath", "== null");
                    return;
                }
                String sourcePath = Selectimages.get(0).getPath();
                if (type == 0) {
                    Img1 = sourcePath;
                    ImageLoader.getInstance().displayImage("file://" + sourcePath, iv_photo1, ImageLoaderConfig.initDisplayOptions(true));
                } else {
                    Img2 = sourcePath;
                    ImageLoader.getInstance().displayImage("file://" + sourcePath, iv_photo2, ImageLoaderConfig.initDisplayOptions(true));
                }
            }
        } else if (requestCode == ImageUtil7_0.REQUEST_PERMISSIONS) {//权限
            // If permission is denied only a toast is shown. Otherwise the last popup choice is
            // repeated: the camera is opened directly and imageUri is refreshed, or the gallery
            // picker is started again.
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(this, "你已经拒绝权限！", Toast.LENGTH_LONG).show();
            } else {
                if (isClickCamera) {
                    imageUri = ImageUtil7_0.openCamera(this);
                } else {
                    ImageUtil7_0.selectImageListPermissions(this, 1, true);
                }
            }
        }
    }
}
