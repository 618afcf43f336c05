/*
 * Demo host screen for TZGamePlatform. It creates and initializes the platform, forwards
 * lifecycle, intent, activity-result and permission callbacks to it, and offers login, logout and
 * pay buttons. The init callback sets isInitSuccess, which gates the login button. The login
 * callback stores userId, which the pay button later puts into the order JSON and its signature. A
 * logout notice from the platform starts a new login right away. The back key uses the platform's
 * exit dialog when one exists, and a local confirm dialog otherwise.
 */
package com.ralvenor.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvenor.common.R;
import com.ralvenor.common.callback.TZGameGlobalListener;
import com.ralvenor.common.utils.LogUtils;
import com.ralvenor.platform.TZGamePlatform;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements View.OnClickListener {
    private Button  btnLogin, btnPay, btnFound, btnUp, btnCfg, btnLoadNewPlugin, btnEnter;
    public Button btnLogOut, btnkf;
    /**
     * Becomes true only when onInitResult reports code 1; any other code resets it to false.
     */
    private boolean isInitSuccess = false;
    /**
     * Filled from the user_id field of a successful login and stays null until then.
     */
    private String userId;

    private  EditText pay_edt;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        TZGamePlatform.getInstance().onCreate(this, savedInstanceState);


        TZGamePlatform.getInstance().init(this, null, new TZGameGlobalListener() {
            @Override
            public void onInitResult(int code, String msg) {
                if (code == 1) {
                    isInitSuccess = true;
                    LogUtils.d("天纵SDK初始化成功");
                } else {
                    isInitSuccess = false;
                    LogUtils.d("天纵SDK初始化失败");
                }

            }

            @Override
            public void onLoginResult(int code, String data) {
                if (code == 1) {
                    Toast.makeText(MainActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    try {
                        // The login data must be a JSON string; a malformed one is rethrown
                        // unchecked and is not handled here.
                        JSONObject object = new JSONObject(data);
                        userId = object.optString("user_id");
                        object.optString("token");
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }

            }

            @Override
            public void onPayResult(int code, String msg) {

            }

            @Override
            public void doExitGame() {

            }

            @Override
            public void onLogOut() {
                // A logout coming from the platform side immediately asks the user to log in
                // again.
                TZGamePlatform.getInstance().login(MainActivity.this);
            }
        });
        initView();
    }

    private void initView() {
        btnLogin = findViewById(R.id.btn_login);
        btnPay = findViewById(R.id.btn_pay);
        btnLogOut = findViewById(R.id.btn_log_out);
        pay_edt = findViewById(R.id.edit_text);

        btnLogin.setOnClickListener(this);
        btnPay.setOnClickListener(this);
        btnLogOut.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        TZGamePlatform.getInstance().onStart(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        TZGamePlatform.getInstance().onRestart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        TZGamePlatform.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        TZGamePlatform.getInstance().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        TZGamePlatform.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TZGamePlatform.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TZGamePlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TZGamePlatform.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TZGamePlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (TZGamePlatform.getInstance().hasExitGameDialog()) {
                TZGamePlatform.getInstance().showExitGameDialog(this);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示")
                        .setMessage("是否退出游戏？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Confirming closes only this activity.
                                finish();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
        // Returns false for every key, including back, so no key event is reported as consumed.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == btnLogin) {
            // While init is still pending, isInitSuccess is also false, so a pending init and a
            // failed init show the same message.
            if (!isInitSuccess) {
                Toast.makeText(MainActivity.this, "初始化失败", Toast.LENGTH_SHORT).show();
                return;
            }
            TZGamePlatform.getInstance().login(MainActivity.this);

        } else if (view == btnLogOut) {
            TZGamePlatform.getInstance().logout(this);

        } else if (view == btnPay) {
            int priceY;
            String editText = pay_edt.getText().toString();
            try {
                // Only whole numbers parse; "6.5", empty text or values beyond int range show the
                // error toast and stop.
                priceY = Integer.parseInt(editText);
            } catch (NumberFormatException e) {
                Toast.makeText(MainActivity.this, "请输入正确的金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The order id is the current time in milliseconds, written as decimal text.
            String order_id = System.currentTimeMillis() + "";
            JSONObject json = new JSONObject();
            try {
                json.put("open_id", userId);
                json.put("order_id", order_id);
                json.put("price", priceY);
                json.put("goods_id", 1231);
                json.put("goods_desc", "买电池送空调");
                json.put("goods_name", "8号电池");
                json.put("buy_num", 1);
                json.put("level", 123);
                json.put("role_id", 19283);
                json.put("role_name", "天纵一枝花");
                json.put("server_id", 34435);
                json.put("server_name", "test");
                json.put("fv", "1000");
                json.put("onlineSecond", "1827838");

                // 私钥, 将下面sign内容参与字典序 后面拼上的
                String consumerSecret = "YOUR_CONSUMER_SECRET";
                // The signed text holds seven fields as key=value pairs joined by &, in
                // alphabetical key order, with the same values as the JSON above. For userId "u1",
                // order "123" and price 6 it reads
                // buy_num=1&goods_id=1231&open_id=u1&order_id=123&price=6&role_id=19283&server_id=34435.
                // Changing one of these JSON values without changing this string makes the two
                // disagree.
                String signParams = "buy_num=1&goods_id=1231&open_id=" + userId + "&order_id=" + order_id + "&price=" + priceY + "&role_id=19283&server_id=34435";
                // The secret is appended directly, with no separator, before hashing.
                String signSource = signParams + consumerSecret;
                // getBytes() uses the platform default charset, which is UTF-8 on Android.
                byte[] digest = MessageDigest.getInstance("MD5").digest(signSource.getBytes());
                String sgin = toHexString(digest);
                json.put("sign", sgin);
                Log.i("ralvenorPlatform","支付签名字符串:"+signParams);
                Log.i("ralvenorPlatform","支付签名结果："+ sgin);
                // pay is reached only if every put and the digest succeed; a JSONException or
                // NoSuchAlgorithmException skips the call with no message.
                TZGamePlatform.getInstance().pay(MainActivity.this, json.toString());
            } catch (JSONException | NoSuchAlgorithmException e) {
            }
        }
    }

    /**
     * Converts bytes to lowercase hex with two digits per byte, so a 16-byte MD5 digest gives 32
     * characters; null input returns null.
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuilder sb = new StringBuilder(bytes.length * 2);

            for (int i = 0; i < bytes.length; ++i) {
                // Masking with 255 first maps a signed byte into 0..255, so byte -1 becomes 255
                // and is written "ff".
                String hex = Integer.toString(bytes[i] & 255, 16);
                if (hex.length() == 1) {
                    // Single-digit results are padded on the left, so byte 10 becomes "0a" rather
                    // than "a".
                    hex = '0' + hex;
                }

                sb.append(hex);
            }

            return sb.toString();
        }
    }
}
