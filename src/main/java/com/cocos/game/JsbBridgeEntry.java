/*
 * Connects the game's script layer to native Android code through the shared JsbBridgeWrapper:
 * each named script event gets a listener that runs native work, and results go back to script as
 * dispatched events. init must run once to register everything; it sets up album saving, vibration
 * and app restart first, then configures the KPSDK and registers the SDK listeners. Each SDK
 * listener posts its work to the UI thread of the activity that MyActivityManager reports as
 * current. Several listeners take one string argument of pipe-separated fields read by position,
 * and SDK callbacks answer with events such as KPLoginSuccess or KPProduct.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.JsbBridgeWrapper;
import com.cocos.service.SDKWrapper;
import com.kp.ad.KPADSDK;
import com.kp.ad.callback.KPADCallback;
import com.kp.ad.response.KPADResponse;
import com.kp.sdk.KPSDK;
import com.kp.sdk.callback.KPBaseCallback;
import com.kp.sdk.callback.KPFeedbackCallback;
import com.kp.sdk.callback.KPInitCallback;
import com.kp.sdk.callback.KPLoginCallback;
import com.kp.sdk.callback.KPPayCallback;
import com.kp.sdk.callback.KPProductsCallback;
import com.kp.sdk.callback.KPReviewCallback;
import com.kp.sdk.constant.KPELanguage;
import com.kp.sdk.model.KPEventAttr;
import com.kp.sdk.model.KPPayModel;
import com.kp.sdk.model.KPProductModel;
import com.kp.sdk.model.KPRoleModel;
import com.kp.sdk.model.KPSDKConfig;
import com.kp.sdk.model.KPUserModel;
import com.kp.sdk.response.KPFeedbackResponse;
import com.kp.sdk.response.KPPayResponse;
import com.kp.sdk.response.KPProductResponse;
import com.kp.sdk.response.KPResponse;
import com.kp.sdk.response.KPReviewResponse;
import com.kp.sdk.response.KPUserResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Has only static members and keeps no fields, so any state lives in the bridge wrapper, the SDK
 * and the media store.
 */
public class JsbBridgeEntry {

    /**
     * initKPSDK runs before registerKPEvents, so the SDK gets its configuration before any SDK
     * callback is attached or any script event can reach an SDK call.
     */
    public static void init(){

        Log.i("JsbBridgeWrapper", "初始化：TS和Android交互");

        registerAlbumAndVibrate();

        registerRestartApp();

        // 注册昆磐SDK接口
        initKPSDK();
        registerKPEvents();
    }

    /**
     * The restartApp argument is ignored; recreate is posted to the activity's UI thread, and no
     * reply goes back to script.
     */
    public static void registerRestartApp() {
        Log.i("JsbBridgeWrapper", "注册事件：重启App");
        JsbBridgeWrapper.getInstance().addScriptEventListener("restartApp", arg -> {
           Activity activity =  MyActivityManager.getInstance().getCurrentActivity();

            // With no current activity tracked, the event is dropped with nothing logged.
            if (activity != null){
                Log.i("JsbBridgeWrapper", "收到重启App事件，执行Activity.recreate()");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.recreate();
                    }
                });
            }
        });


    }

    /**
     * saveImageToAlbum forwards its argument unchanged as a file path to saveImageToLocal, so its
     * rules on undecodable files apply; vibrate sends nothing back.
     */
    public static void registerAlbumAndVibrate() {
        Log.i("AlbumAndVibrate", "注册事件：保存相册，震动");

        JsbBridgeWrapper jbw = JsbBridgeWrapper.getInstance();
        jbw.addScriptEventListener("saveImageToAlbum", arg -> {
            //保存图片到相册
            saveImageToLocal(arg);
        });

        //*****************震动
        jbw.addScriptEventListener("vibrate", arg -> {
            // Float.parseFloat accepts "0.5" but throws NumberFormatException for "abc", and
            // nothing in this listener catches that.
            CocosHelper.vibrate(Float.parseFloat(arg));
        });

    }

//******************************************************* Helper Functions For Service
    public static void saveTextureToLocal2(String path) {
        // Re-encodes the image at path as PNG into the same file, then registers it with the media
        // store under the title "screenshot". A file that is no image is left alone.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return;
        }
        // The bitmap was fully decoded into memory above, which is why the same path can be
        // reopened for writing and overwritten with the PNG encoding.
        File file = new File(path);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Bitmap.compress ignores the quality hint for PNG because that format is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            Log.i("Native", "保存成功");
        } catch (FileNotFoundException e) {
            Log.i("Native", "保存错误" + e.toString());
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("Native", "保存错误" + e.toString());
            e.printStackTrace();
        }
        // Both catch blocks above only log, so the media store insert and the scan broadcast below
        // run even when the rewrite failed.
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();

        try {
            // insertImage adds a separate media store entry titled screenshot, and the broadcast
            // then asks the media scanner to index the file at its own path as well.
            MediaStore.Images.Media.insertImage(currentActivity.getApplicationContext().getContentResolver(),
                    file.getAbsolutePath(), "screenshot", null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
//插入图库
        currentActivity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        //发送广播通知更新图库，这样系统图库可以找到这张图片
    }

    /**
     * Decodes the file at path and writes it as PNG into a new media store image row. A file that
     * does not decode as an image adds no row.
     */
    public static void saveImageToLocal(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        if (bmp == null) {
            return;
        }
        // Takes the activity from SDKWrapper here, not the current activity from MyActivityManager
        // used by the other listeners.
        Activity activity = SDKWrapper.shared().getActivity();

        File file = new File(path);
        // The ContentValues stays empty, so this code gives the new row no title or display name.
        ContentValues contentValues = new ContentValues();
        // insert returns the content Uri of the new row, and openOutputStream then writes the
        // encoded bytes into that row.
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        // try-with-resources closes the stream whether or not compress succeeds; an IOException is
        // rethrown unchecked to the caller.
        try (OutputStream fos = activity.getContentResolver().openOutputStream(uri)) {
            // The scan broadcast and the toast happen only when compress reports success.
            if (bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                activity.sendBroadcast(intent);
                // Toast needs a thread with a Looper, so it is posted to the UI thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "图片已经保存进相册", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Inserts the image at path into the media store, titled with its file name, and tells script
     * the outcome through SaveImgCallback: "1" on success, "0" on failure. For "/a/b/shot.png",
     * end is 4 and the title is "shot.png".
     */
    public static void saveToAlbum(String path) {
        int end = path.lastIndexOf("/");
        JsbBridgeWrapper.getInstance();
        path.substring(0, end);
        String file = path.substring(end + 1);

        Activity activity = SDKWrapper.shared().getActivity();

        try {
            // insertImage returns the new entry's Uri as a string, or null when the insert fails;
            // that null test picks the reply.
            String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path, file, null);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsbBridgeWrapper.getInstance().dispatchEventToScript("SaveImgCallback", saved != null ? "1" : "0");
                }
            });
        } catch (FileNotFoundException e) {
            // On a missing file the "0" reply is queued for the UI thread first, then the
            // exception is rethrown unchecked to the caller.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JsbBridgeWrapper.getInstance().dispatchEventToScript("SaveImgCallback", "0");
                }
            });
            throw new RuntimeException(e);
        }
    }


//******************************************************* 昆磐SDK
    private static void initKPSDK() {
        KPSDK.setLanguage(KPELanguage.CN_TR);
        //2 初始化SDK
        KPSDKConfig sdkConfig = new KPSDKConfig()
                .appId("YOUR_APP_ID")
                .appKey("YOUR_APP_KEY")
                .channel("Google")
                .isDebug(false)
                .orientation(1);
        // The init result is only logged, status 1 meaning success; no event goes to script either
        // way, so script cannot learn whether init succeeded.
        KPSDK.init(sdkConfig, new KPInitCallback() {
            @Override
            public void init(KPResponse response) {
                Log.i("KPSDK", "init result = " + response.toJSON());
                Log.i("KPSDK", "初始化回调了");
                if (response.getStatus() == 1) {
                    Log.i("KPSDK", "SDK 初始化成功了");
                } else {
                    Log.i("KPSDK", "SDK 初始化失败");
                }

            }
        });
    }

    /**
     * Attaches the SDK-wide logout and feedback-notice callbacks and registers one script listener
     * per SDK action. Role info and delete user take six pipe fields, pay six, the custom event
     * seven and the quick report three; a listener that finds too few fields returns without
     * calling the SDK or replying.
     */
    private static void registerKPEvents(){
        Log.i("KPSDK", "注册事件：昆磐SDK");
        JsbBridgeWrapper jbw = JsbBridgeWrapper.getInstance();

        // SDK发起的登出
        KPSDK.logoutCallback(new KPBaseCallback() {
            @Override
            public void result(KPResponse response) {
                Log.i("KPSDK", "logout result = " + response.toJSON());
                Log.i("KPSDK", "SDK 登出了");
                jbw.dispatchEventToScript("BackToLogin");
            }
        });

        // 登录事件
        jbw.addScriptEventListener("kpsdkLogin", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The picker shows its close button; closing it is the user cancel (status 3).
                    KPSDK.login(true, new KPLoginCallback() {
                        @Override
                        public void login(KPUserResponse response) {
                            Log.i("KPSDK", "login result = " + response.toJSON());
                            Log.i("KPSDK", "登录返回了:" + (response.getStatus() == 1 ? "成功了" : "失败了"));
                            if (response.getStatus() == 1) {
                                KPUserModel user = response.userModel;
                                Log.i("KPSDK", "uid = " + user.uid);
                                Log.i("KPSDK", "nickName = " + user.nickName);
                                Log.i("KPSDK", "openId = " + user.openId);

                                // Login info goes to script as uid|token|nickName|isGuest, for
                                // example "u1|t1|n1|false".
                                String loginInfo = user.uid + "|" + user.token + "|" + user.nickName + "|" + (user.isGuest ? "true" : "false");
                                Log.i("KPSDK", "on kpsdkLogin success:" + user.uid);
                                jbw.dispatchEventToScript("KPLoginSuccess", loginInfo);
                            } else if (response.getStatus() == 3) {
                                Log.i("KPSDK", "用户取消登录-点击关闭按钮");
                                jbw.dispatchEventToScript("KPLoginCancel");
                            }
                        }
                    });
                }
            });
            });

        // 登出事件
        jbw.addScriptEventListener("kpsdkLogout", arg -> {

            // kpsdkLogout ignores its argument and sends no reply of its own.
            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    KPSDK.logout();
                }
            });
        });

        // 绑定事件
        jbw.addScriptEventListener("kpsdkBindAccount", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Any status other than 1 sends KPBindAccountFaild, and script must listen for
                    // that exact spelling.
                    KPSDK.bind(new KPBaseCallback() {
                        @Override
                        public void result(KPResponse response) {
                            Log.i("KPSDK", "bind result = " + response.toJSON());
                            Log.i("KPSDK", "绑定成功了:" + (response.getStatus() == 1 ? "成功了" : "失败了"));
                            if (response.getStatus() == 1) {
                                jbw.dispatchEventToScript("KPBindAccountSuccess");
                            } else {
                                jbw.dispatchEventToScript("KPBindAccountFaild");
                            }
                        }
                    });
                }
            });
        });

        // 角色信息
        jbw.addScriptEventListener("kpsdkRoleInfo", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("KPSDK", "发送角色信息 = " + arg);
                    // split takes a regex, so the pipe is escaped. It also drops trailing empty
                    // strings, so "r|s|n|1|srv|" yields five fields and is rejected by the length
                    // check.
                    String[] values = arg.split("\\|");
                    if (values == null || values.length < 6) {
                        return;
                    }
                    // Field order is roleId|serverId|roleName|roleLevel|serverName|vipLevel;
                    // fields past the sixth are ignored.
                    KPRoleModel roleModel = new KPRoleModel();
                    roleModel.setRoleId(values[0]);
                    roleModel.setServerId(values[1]);
                    roleModel.setRoleName(values[2]);
                    roleModel.setRoleLevel(values[3]);
                    roleModel.setServerName(values[4]);
                    roleModel.setVipLevel(values[5]);

                    Log.i("KPSDK", "发送角色信息 = " + values[0]);
                    Log.i("KPSDK", "发送角色信息 = " + values[1]);
                    Log.i("KPSDK", "发送角色信息 = " + values[2]);
                    Log.i("KPSDK", "发送角色信息 = " + values[3]);
                    Log.i("KPSDK", "发送角色信息 = " + values[4]);
                    Log.i("KPSDK", "发送角色信息 = " + values[5]);

                    // The role result is only logged and no event goes back to script.
                    KPSDK.roleInfo(roleModel, new KPBaseCallback() {
                        @Override
                        public void result(KPResponse response) {
                            Log.i("KPSDK", "role result = " + response.toJSON());
                            if (response.getStatus() == 1) {
                                Log.i("KPSDK", "角色信息发送成功");
                            } else {
                                Log.i("KPSDK", "角色信息发送失败了");
                            }
                        }
                    });
                }
            });
            });

// 支付
        jbw.addScriptEventListener("kpsdkPay", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("KPSDK", "发起支付 = " + arg);
                    // Field order is serverId|roleId|productId|gameOrderId|orderExtra|notifyURL.
                    // Because split drops trailing empty fields, an empty notifyURL at the end
                    // makes the array too short and no payment starts.
                    String[] values = arg.split("\\|");
                    if (values == null || values.length < 6) {
                        return;
                    }
                    KPPayModel payModel = new KPPayModel();
                    payModel.setServerId(values[0]);
                    payModel.setRoleId(values[1]);

                    payModel.setProductId(values[2]);
                    payModel.setGameOrderId(values[3]);
                    payModel.setOrderExtra(values[4]);
                    payModel.setNotifyURL(values[5]);

                    // The pay outcome is only logged; no event goes back to script on success or
                    // on failure.
                    KPSDK.pay(payModel, new KPPayCallback() {
                        @Override
                        public void result(KPPayResponse response) {
                            Log.i("KPSDK", "pay result = " + response.toJSON());
                            if (response.getStatus() == 1) {
                                Log.i("KPSDK", "支付成功");
                                Log.i("KPSDK", "response.productId = " + response.productId);
                                Log.i("KPSDK", "response.gameOrderId = " + response.gameOrderId);

                            } else {
                                Log.i("KPSDK", "支付失败");
                            }
                        }
                    });
                }
            });
            });


        // 查询商品
        jbw.addScriptEventListener("kpsdkProduct", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each field is a product id, kept in request order; an empty argument gives
                    // one empty id, since splitting "" returns a single empty string.
                    String[] values = arg.split("\\|");
                    List<String> products = new ArrayList<>();
                    for (int i = 0; i < values.length; i++) {
                        products.add(values[i]);
                        Log.i("KPSDK", "查询商品信息 = " + values[i]);
                    }

                    Log.i("KPSDK", "查询商品信息length = " + products.size());

                    KPSDK.products(products, new KPProductsCallback() {
                        @Override
                        public void result(KPProductResponse response) {
                            Log.i("KPSDK", "products result = " + response.toJSON());
                            Log.i("KPSDK", "商品信息返回 size = :" + response.productList.size());
                            // 格式化的价格拿去显示
                            HashMap<String, String> productInfoDic = new HashMap<>();

                            for (int i = 0; i < response.productList.size(); i++) {
                                KPProductModel product = response.productList.get(i);
                                Log.i("KPSDK", "商品信息productId:" + product.productId);
                                Log.i("KPSDK", "商品信息priceCurrencyCode:" + product.priceCurrencyCode);
                                Log.i("KPSDK", "商品信息formatterPrice:" + product.formatterPrice);
                                productInfoDic.put(product.productId, product.formatterPrice);
                            }

                            // The reply follows the requested id order, not the order of
                            // productList. For example, request "a|b" with a response listing b
                            // then a still gives "priceA|priceB". An id missing from the list keeps
                            // its place with no price: "a|x" gives "priceA|".
                            String productInfoStr = "";
                            for (int i = 0; i < values.length; i++) {
                                String formatterPrice = productInfoDic.get(values[i]);
                                // The first slot takes the price directly, which may be null; the
                                // else branch turns a null prefix into "" so later fields still
                                // append. For example, "x|a" with x unknown gives "|priceA", while
                                // a lone unknown id dispatches null.
                                if (i == 0) {
                                    productInfoStr = formatterPrice;
                                } else {
                                    String addStr = "|" + (formatterPrice != null ? formatterPrice : "");
                                    productInfoStr = (productInfoStr != null ? productInfoStr : "") + addStr;
                                }
                            }

                            Log.i("KPSDK", "on kpsdkProduct success:" + productInfoStr);
                            jbw.dispatchEventToScript("KPProduct", productInfoStr);
                        }
                    });
                }
            });
        });

        // 是否登录了
        jbw.addScriptEventListener("kpsdkIsLogin", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replies at once with the SDK's own login state as "true" or "false"; the
                    // argument is ignored.
                    jbw.dispatchEventToScript("KPIsLogin", KPSDK.isLogin() ? "true" : "false");
                }
            });

        });


        // 删除
        jbw.addScriptEventListener("kpsdkDeleteUser", arg -> {
            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("KPSDK", "删除角色信息 = " + arg);
                    // Uses the same six-field role format and order as kpsdkRoleInfo.
                    String[] values = arg.split("\\|");
                    if (values == null || values.length < 6) {
                        return;
                    }
                    KPRoleModel roleModel = new KPRoleModel();
                    roleModel.setRoleId(values[0]);
                    roleModel.setServerId(values[1]);
                    roleModel.setRoleName(values[2]);
                    roleModel.setRoleLevel(values[3]);
                    roleModel.setServerName(values[4]);
                    roleModel.setVipLevel(values[5]);
                    // On success the SDK is asked to exit the app and script gets no reply; a
                    // failure is only logged.
                    KPSDK.deleteUser(roleModel, true, new KPBaseCallback() {
                        @Override
                        public void result(KPResponse response) {
                            Log.i("KPSDK", "delete result = " + response.toJSON());
                            if (response.getStatus() == 1) {
                                Log.i("KPSDK", "删除回调:成功");
                                KPSDK.exitApp();
                            } else {
                                Log.i("KPSDK", "删除回调:失败");
                            }
                        }
                    });
                }
            });


        });

        // 反馈有回复的回调
        KPSDK.feedbackNoticeCallback(new KPFeedbackCallback() {
            @Override
            public void result(KPFeedbackResponse response) {
                // A positive count is only logged; script is not told about new feedback replies.
                if (response.count > 0) {
                    Log.i("KPSDK", "有反馈的通知,赶紧去查看查看~~~~~~~~");
                }
            }
        });
        // 反馈事件
        jbw.addScriptEventListener("kpsdkFeedback", arg -> {
            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // kpsdkFeedback ignores its argument and sends no reply.
                    KPSDK.feedback();
                }
            });
        });


        // 展示广告
        jbw.addScriptEventListener("kpsdkShowAd", arg -> {
            // The activity read here is also passed to showAd. The argument is not parsed but
            // echoed back unchanged in KPShowAdSuccess or KPShowAdFaild, letting script tell
            // replies to different requests apart.
            Activity activity = MyActivityManager.getInstance().getCurrentActivity();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    KPADSDK.showAd(activity, new KPADCallback() {
                        @Override
                        public void adCallback(KPADResponse response) {
                            super.adCallback(response);
                            Log.i("KPSDK", "ad show result = " + response.toJSON());
                            if (response.getStatus() == 1) {
                                // 当 status = 1时。代表可以给用户下发奖励。
                                Log.i("KPSDK", "下发奖励");
                                jbw.dispatchEventToScript("KPShowAdSuccess",arg);
                            } else {
                                Log.i("KPSDK", "显示激励失败");
                                jbw.dispatchEventToScript("KPShowAdFaild",arg);
                            }

                            Log.i("KPSDK", response.getStatus() + "");
                        }
                    });
                }
            });

        });

        // 分享事件
        jbw.addScriptEventListener("kpsdkShare", arg -> {
            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The argument is a file path; for a file that does not decode as an image,
                    // decodeFile returns null and that null is what the SDK receives as the image.
                    KPSDK.shareTextAndImage("分享功能", BitmapFactory.decodeFile(arg));
                }
            });
        });



        // 自定义事件
        /*
        arg =   roleId + | + roleName + | + serverId + | + serverName + | + eventName + | + key + | + value
         */
        jbw.addScriptEventListener("kpsdkEventCustom", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The try is needed because JSONObject.put declares the checked JSONException.
                    // The catch also takes any SDK exception, and only prints the trace.
                    try {
                        String[] values = arg.split("\\|");
                        Log.i("KPSDK", "kpsdkEventCustom = " + arg);
                        Log.i("KPSDK", "kpsdkEventCustom = " + values.length);
                        if (values == null || values.length < 7) {
                            return;
                        }


                        String roleId = values[0];
                        String roleName = values[1];
                        String serverId = values[2];
                        String serverName = values[3];
                        String eventName = values[4];
                        String key = values[5];
                        // Exactly one custom key and value pair is sent per call; fields past the
                        // seventh are ignored.
                        String value = values[6];

                        JSONObject params = new JSONObject();
                        params.put(KPEventAttr.RoleId.getName(), roleId);
                        params.put(KPEventAttr.RoleName.getName(), roleName);
                        params.put(KPEventAttr.ServerId.getName(), serverId);
                        params.put(KPEventAttr.ServerName.getName(), serverName);
                        // The custom key is put last, so a key equal to one of the four attribute
                        // names overwrites that attribute's value.
                        params.put(key, value);
                        KPSDK.eventCustom(eventName, params);
                        Log.i("KPSDK", "kpsdkEventCustom = " + params.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        });

        // 关键事件上报
        jbw.addScriptEventListener("kpsdkReportQuick", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] values = arg.split("\\|");
                    if (values == null || values.length < 3) {
                        return;
                    }

                    // The three fields are passed to reportQuick in the order received; fields
                    // past the third are ignored, and no reply goes back to script.
                    KPSDK.reportQuick(values[0], values[1], values[2]);
                }
            });

        });

        //打开商店
        jbw.addScriptEventListener("kpsdkStore", arg -> {

            MyActivityManager.getInstance().getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The review result is only logged, and script gets no reply.
                    KPSDK.review(4, new KPReviewCallback() {
                        @Override
                        public void result(KPReviewResponse response) {
                            Log.i("KPSDK", "review result = " + response.toJSON());
                            Log.i("KPSDK", "index = " + response.index);
                        }
                    });
                }
            });


        });


    }
}
