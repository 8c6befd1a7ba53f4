/*
 * Sets up Umeng push and vendor push channels, and builds the notifications shown for incoming
 * pushes. preInit sets up the push agent and the WeChat platform config, and pre-initializes
 * UMConfigure. initPush registers the vendor channels and fully initializes UMConfigure. It then
 * installs a click handler, requests a device token that is saved in SpUtils under PUSH_TOKEN, and
 * installs a message handler. initCrashHandler runs initPush on a worker thread in the main
 * process and inline in other processes, then sets a crash SDK flag. Both notification paths post
 * with id 1 on channel "default", so each new push replaces the one before it.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.galbevo.newpay.R;
import com.galbevo.newpay.ui.main.MainActivity;
import com.galbevo.newpay.ui.message.MessageActivity;
import com.taobao.accs.utl.ALog;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;

import app.base.util.ActivityJumper;
import app.base.util.LogUtils;
import app.base.util.SpUtils;
import app.model.PushPayload;

import androidx.core.app.NotificationCompat;

import com.orhanobut.logger.Logger;

import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushManager {

    /**
     * Only an alias for initPush, so calling init and initPush both would register everything
     * twice.
     */
    public static void init(Context context) {
        initPush(context);
    }

    public static void initCrashHandler(Context context) {
        if (isMainProcess(context)) {
            // In the main process, push setup runs on a new thread, so this method returns before
            // registration and handler installation have finished.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    init(context);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("mCallNativeDefaultHandler", true);
                    // The crash flag is set only after init returns on the worker thread, so it
                    // arrives later than in the synchronous branch.
                    CrashApi.getInstance().updateCustomInfo(bundle);
                }
            }).start();
        } else {
            //添加主动调用Native default handler
            initPush(context);
            // Outside the main process, push setup and the crash flag run synchronously on the
            // calling thread.
            Bundle bundle = new Bundle();
            bundle.putBoolean("mCallNativeDefaultHandler", true);
            CrashApi.getInstance().updateCustomInfo(bundle);
        }
    }

    public static void initPush(final Context context) {
        // Vendor channels are registered before UMConfigure.init and before the agent is
        // configured.
        registerVendorChannels(context);

        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Common", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setPackageListenerEnable(false);

        //自定义消息打开方式 --> 进入应用
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                Gson gson = new Gson();
                // The whole UMessage is serialized only for logging; the routing decision below
                // reads msg.custom alone.
                String json = gson.toJson(msg);
                LogUtils.log("====", json);
                // A payload opens the main screen only when code is "200" and type is
                // "msg_personal". Anything else, including an empty or unreadable payload, is
                // ignored.
                PushPayload payload;
                try {
                    payload = gson.fromJson(msg.custom, PushPayload.class);
                } catch (JsonParseException e) {
                    payload = null;
                }
                if (payload != null && "200".equals(payload.code) && "msg_personal".equals(payload.type)) {
                    Intent intent = new Intent();
                    // The target class goes in as an extra under the key stratActivity, spelled
                    // exactly so, and any reader of this intent must use the same key.
                    intent.putExtra("stratActivity", MainActivity.class);
                    ActivityJumper.startActivity(context, intent, true);
                }
            }
        };
        // The click handler is installed before register is called, so it is in place even if a
        // token arrives quickly.
        pushAgent.setNotificationClickHandler(notificationClickHandler);

        //获取deviceToken
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Logger.d("=== deviceToken --> " + deviceToken);
                // Each successful registration overwrites the stored token, so PUSH_TOKEN always
                // holds the latest one received.
                SpUtils.putString("PUSH_TOKEN", deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                // A failure only logs, so any token saved by an earlier run stays in SpUtils
                // unchanged.
                Logger.d("=== u-push register failure：--> code:" + errCode + ",desc:" + errDesc);
            }
        });

        //自定义参数
        pushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(Context context, UMessage msg) {

            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                LogUtils.log("====2", "new Gson().toJson(msg)2");
                LogUtils.log("====1", new Gson().toJson(msg));
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent(context, MessageActivity.class);
                // Request code 0 with FLAG_UPDATE_CURRENT means every push reuses one
                // PendingIntent to MessageActivity. FLAG_IMMUTABLE is required from Android 12 on,
                // where a PendingIntent without a mutability flag throws.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The channel is created on every push. Re-creating an existing channel id
                    // does not change its importance or light settings, so edits here do not reach
                    // devices where it already exists.
                    NotificationChannel notificationChannel = new NotificationChannel("default", "name", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.enableLights(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
                    builder.setContentTitle("标题");
                    builder.setContentText("message");
                    builder.setWhen(System.currentTimeMillis());
                    builder.setSmallIcon(R.mipmap.icon);
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    builder.setPriority(4);
                    builder.setAutoCancel(true);
                    builder.setOnlyAlertOnce(true);
                    // setDefaults replaces rather than adds, so DEFAULT_ALL supersedes the
                    // DEFAULT_LIGHTS call above. On O and later, the channel decides sound and
                    // vibration, not these defaults.
                    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
                    notification = builder.build();
                } else {
                    // Below O, NotificationCompat ignores the channel id, so "default" has no
                    // effect on this path.
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
                    builder.setContentTitle("标题");
                    builder.setContentText("message");
                    builder.setWhen(System.currentTimeMillis());
                    builder.setSmallIcon(R.mipmap.icon);
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    // Repeats the earlier call, so this pre-O path ends with only the default
                    // sound.
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setAutoCancel(true);
                    builder.setOnlyAlertOnce(true);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
                    notification = builder.build();
                }
                // The fixed id 1 makes each new notification replace the previous one instead of
                // stacking.
                notificationManager.notify(1, notification);
                return notification;
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                LogUtils.log("====1", "new Gson().toJson(msg)1");
                LogUtils.log("====1", new Gson().toJson(msg));
                //自定义消息的样式，调用Notification提供的api
                LogUtils.log("====1", msg.text);

                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                Intent intent = new Intent(context, MessageActivity.class);
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification notification;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel("default", "name", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.enableLights(true);
                    notificationManager.createNotificationChannel(notificationChannel);
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
                    builder.setContentTitle(msg.title);
                    builder.setContentText(msg.text);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setSmallIcon(R.mipmap.icon);
                    builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS);
                    builder.setPriority(4);
                    builder.setAutoCancel(true);
                    builder.setOnlyAlertOnce(true);
                    builder.setDefaults(NotificationCompat.DEFAULT_ALL);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
                    notification = builder.build();
                } else {
                    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
                    builder.setContentTitle(msg.title);
                    builder.setContentText(msg.text);
                    builder.setWhen(System.currentTimeMillis());
                    builder.setSmallIcon(R.mipmap.icon);
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    builder.setAutoCancel(true);
                    builder.setOnlyAlertOnce(true);
                    builder.setContentIntent(pendingIntent);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
                    notification = builder.build();
                }
                // Uses the same id 1 as getNotification, so notifications from the two paths also
                // replace each other.
                notificationManager.notify(1, notification);
            }
        });
    }

    public static boolean isMainProcess(Context context) {
        // Delegates to Umeng's own process check; the result selects the threaded or inline branch
        // in initCrashHandler.
        return UMUtils.isMainProgress(context);
    }

    /**
     * 预初始化
     *
     * @param context 上下文
     */
    public static void preInit(Context context) {
        try {
            PushAgent.setup(context, "YOUR_UMENG_APPKEY", "YOUR_UMENG_MESSAGE_SECRET");
        } catch (Exception e) {
            e.printStackTrace();
        }
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The authority follows the package name; for example, package app.demo gives
        // app.demo.fileprovider.
        PlatformConfig.setWXFileProvider(context.getPackageName() + ".fileprovider");
        UMConfigure.preInit(context, "YOUR_UMENG_APPKEY", "Common");
    }

    /**
     * 注册厂商通道
     *
     * @param context 上下文
     */
    public static void registerVendorChannels(Context context) {
        // Silences the ACCS SDK log output before any channel registers.
        ALog.isPrintLog = false;
        // 注册小米通道
        MiPushRegistar.register(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        // 注册魅族通道
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        // 注册OPPO通道
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        // 注册VIVO通道
        VivoRegister.register(context);
    }
}
