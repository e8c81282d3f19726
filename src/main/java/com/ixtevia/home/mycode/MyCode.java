/*
 * Shows the user's name, card number and a QR code for that card. The stored patient record
 * arrives from the database on the main thread, and each emission updates the name and card text.
 * A QR request is sent only when the card code is non-empty and differs from the last one
 * requested. Resule decodes the server's QRCodeEncoded field into a bitmap and displays it,
 * keeping the previous image when decoding gives null.
 */
package com.ixtevia.home.mycode;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevia.common.BaseTitleActivity;
import com.ixtevia.db.RoomDaoHelper;
import com.ixtevia.entity.PatientInfoData;
import com.ixtevia.hebei.main.R;
import com.ixtevia.http.HttpRequest;
import com.ixtevia.http.HttpResult;
import com.ixtevia.utils.ImageUtil2;
import com.ixtevia.utils.JsonUtil;
import com.ixtevia.utils.StringUtils;
import com.ixtevia.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的就诊二维码：取本地数据库中的医卡通号，向服务器生成二维码图片（Base64）并显示
 */
public class MyCode extends BaseTitleActivity implements HttpResult {

    /**
     * This screen sends only one request, so Resule does not check the tag.
     */
    private static final int FUNID = 0;

    private ImageView iv_code;
    private TextView tv_name, tv_cardcode;

    private HttpRequest httpRequest;
    private Disposable subscribe;
    /** 已请求二维码的医卡通号，数据库再次发出同一记录时不重复请求 */
    private String cardcode;

    @Override
    public int getMainLayout() {
        return R.layout.home_mycode;
    }

    @Override
    public void initView() {
        setTitle("我的二维码");
        updateSuccessView();
        iv_code = getViewById(R.id.iv_code);
        tv_name = getViewById(R.id.tv_name);
        tv_cardcode = getViewById(R.id.tv_cardcode);
    }

    @Override
    public void initData() {
        httpRequest = new HttpRequest(this, this);
        subscribe = RoomDaoHelper.getinInstance().getAppDatabase().patientInfoDao().queryPatientInfoData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PatientInfoData>() {
                    @Override
                    public void accept(PatientInfoData data) {
                        String name = StringUtils.getString(data.getPatientName());
                        // An empty name shows the placeholder label 新用户 instead.
                        tv_name.setText(TextUtils.isEmpty(name) ? "新用户" : name);
                        String code = StringUtils.getString(data.getCardcode());
                        tv_cardcode.setText("医卡通号：" + code);
                        // Example: emissions carrying codes A, A, B send two requests, for A and
                        // then for B. An empty code sends none and leaves cardcode unchanged.
                        if (!TextUtils.isEmpty(code) && !code.equals(cardcode)) {
                            cardcode = code;
                            httpRequest.QRCode(code, FUNID);
                        }
                    }
                });
    }

    @Override
    public void setListener() {
    }

    @Override
    public void Resule(String result, int funid) {
        if (JsonUtil.getBoolean(result, "IsSuccess")) {
            Bitmap bitmap = ImageUtil2.stringtoBitmap(JsonUtil.getString(result, "QRCodeEncoded"));
            if (bitmap != null) {
                iv_code.setImageBitmap(bitmap);
            }
        } else {
            ToastUtil.showToastError(JsonUtil.getString(result, "Message"));
        }
    }

    @Override
    public void dataSuccess(int funid) {
    }

    @Override
    public void dataError(int funid) {
    }

    @Override
    public void dataComplete(int funid) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The query handle is disposed only if it exists and is still active.
        if (subscribe != null && !subscribe.isDisposed())
            subscribe.dispose();
    }
}
