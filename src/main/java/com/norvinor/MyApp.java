/*
 * Application class that wires the game engine into the shared overlay library at startup.
 * onCreate stores the singleton and then registers the on-screen button layout, the quick menus, a
 * screenshot hook for translation and a provider of four fixed cheats. The screenshot hook saves
 * the requested path and callback and asks GameActivity for a screenshot. applyScreenshot later
 * matches the saved path, scales the image to the game's area on screen and hands it to the saved
 * callback. It also resets stored controller configs when upgrading from an old version code.
 */
package com.norvinor;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.norvinor.screentranslate.listener.CaptureCallback;
import com.norvinor.screentranslate.util.BitmapUtils;
import com.norvinor.library.App;
import com.norvinor.library.OperateManager;
import com.norvinor.library.bean.BurstOperateButtonBean;
import com.norvinor.library.bean.CheatDataBean;
import com.norvinor.library.bean.CheatGroupBean;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OperateConfig;
import com.norvinor.library.cheat.AbstractCheatOperations;
import com.norvinor.library.netWork.NetworkClient;
import com.norvinor.library.util.ArchiveExtractor;
import com.norvinor.library.util.HandleConfigStore;
import com.norvinor.library.util.ScreenUtils;
import com.norvinor.openbor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.libsdl.app.SDLActivity;
import org.openbor.engine.GameActivity;

public class MyApp extends App {

    private CaptureCallback captureCallback;
    private String screenshotPath;
    private Rect gameRect;
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static MyApp instance;

    public static MyApp getInstance() {
        return instance;
    }

    private static void resetConfigsAfterUpgrade() {
        // Stored configs 1 to 10 are cleared only while the recorded version code is 1003 or
        // lower. The current code is recorded on every start, so the reset stops once that code is
        // above 1003.
        if (AppPreferences.getInstance().getLastVersionCode() <= 1003) {
            //重置配置表
            HandleConfigStore.getInstance().setLastConfigId(0);
            for (int i = 1; i <= 10; i++) {
                HandleConfigStore.getInstance().clearConfig(i);
            }
        }
        AppPreferences.getInstance().setLastVersionCode(NetworkClient.getVersionCode(App.getAppContext()));
    }

    /**
     * All positions are pixels in landscape, using the long side as width. Example on a 2400x1080
     * screen at 3 px per dp: margins are 45, dp55 is 165 and dp60 is 180. ESC sits at x 2175. A3
     * and A4 sit at x 990 and 1245, either side of the centre, at y 825. The stick's Y is
     * 1080-420-45, which is 615.
     */
    private OperateConfig.Builder buildOperateConfig() {
        int longSide = ScreenUtils.getLongSide();
        int shortSide = ScreenUtils.getShortSide();
        int marginX = ScreenUtils.dp2px(15.0F);
        int marginY = ScreenUtils.dp2px(15.0F);
        int dp55 = ScreenUtils.dp2px(55.0F);
        int dp60 = ScreenUtils.dp2px(60.0F);
        int dp140 = ScreenUtils.dp2px(140.0F);
        int startX = marginX;
        int startY = marginY;
        int escX = longSide - dp60 - marginX;
        int escY = marginY;
        int a3X = longSide / 2 - dp55 - marginX;
        int a3Y = shortSide - dp55 - marginY * 2;
        int a4X = longSide / 2 + marginX;
        int a4Y = shortSide - dp55 - marginY * 2;
        int a2X = longSide - dp55 - marginX;
        // A2, J, S and A1 form a diamond spaced 0.9 of a button.
        int a2Y = (int) (shortSide - dp55 - marginY - dp55 * 0.9);
        // With dp55 at 165, spacing is 148.5. A2 sits at (2190,721), J at (2041,870), S at
        // (2041,572) and A1 at (1892,721).
        double spacing = 0.9 * dp55;
        int jX = (int) (a2X - spacing);
        int jY = shortSide - dp55 - marginY;
        int sX = (int) (a2X - spacing);
        int sY = (int) (a2Y - spacing);
        int a1X = (int) (jX - spacing);
        int a1Y = (int) (jY - spacing);

        // The LinkedHashSet keeps the buttons in the order they are added here.
        LinkedHashSet<ClickOperateButtonBean> buttonBeans = new LinkedHashSet<>();
        buttonBeans.add(new ClickOperateButtonBean("START", startX, startY, R.drawable.button_start, R.drawable.button_start_press));
        buttonBeans.add(new ClickOperateButtonBean("ESC", escX, escY, R.drawable.button_esc, R.drawable.button_esc_press));
        buttonBeans.add(new BurstOperateButtonBean("A3", a3X, a3Y, R.drawable.button_a3, R.drawable.button_a3_press, false));
        buttonBeans.add(new BurstOperateButtonBean("A4", a4X, a4Y, R.drawable.button_a4, R.drawable.button_a4_press, false));
        buttonBeans.add(new BurstOperateButtonBean("A2", a2X, a2Y, R.drawable.button_a2, R.drawable.button_a2_press, false));
        buttonBeans.add(new BurstOperateButtonBean("J", jX, jY, R.drawable.button_j, R.drawable.button_j_press, false));
        buttonBeans.add(new BurstOperateButtonBean("S", sX, sY, R.drawable.button_s, R.drawable.button_s_press, false));
        buttonBeans.add(new BurstOperateButtonBean("A1", a1X, a1Y, R.drawable.button_a, R.drawable.button_a_press, false));

        return new OperateConfig.Builder(buttonBeans, 1)
                .setLandRockerX(startX)
                .setLandRockerY(shortSide - dp140 - marginY)
                .setHandleMap(KeyInputHandler.getAllKeyCodes(),
                        KeyInputHandler.getKeyNames(),
                        KeyInputHandler.getDefaultKeyMap())
                .setSupportPlayerNum(4);
    }

    private void setUpOverlays() {
        // The game is marked not running before the config and menus are registered.
        OperateManager.setGameRunning(false);
        OperateConfig.Builder builder = buildOperateConfig();
        OperateManager.resetSpeedRange();
        OperateManager.setConfigMenus(builder.build(),
                Menu.FAST_TRANSLATE,
                Menu.FAST_SNAP,
                Menu.FAST_CHEAT,
                Menu.FAST_EXPAND_TO_CUTOUT,
                Menu.FAST_SETTING,
                Menu.BOTTOM_OPERATE,
                Menu.BOTTOM_HANDLE,
                Menu.BOTTOM_SHAKE,
                Menu.BOTTOM_EXIT);
        //实现切图并处理结果监听
        OperateManager.setTranslateConfig((path, callback) -> {
            this.screenshotPath = path;
            this.captureCallback = callback;
            File parent = new File(path).getParentFile();
            // The screenshot's parent folder is created first, so the engine can write the file to
            // this path.
            ArchiveExtractor.ensureDirectory(parent);
            GameActivity.screenshot(path);
        });

        //实现作弊选项监听
        OperateManager.setCheatProvider(new AbstractCheatOperations() {
            @Override
            public void applyCheatOptions(int cheatIndex, int childIndex, boolean enable, boolean singleCheat) {
                // Only the cheat index and the enable flag reach the engine.
                GameActivity.setCheatEnable(cheatIndex, enable);
            }

            @Override
            public CheatDataBean getCurrentCheat() {
                CheatDataBean cheatDataBean = new CheatDataBean();
                List<CheatGroupBean> aiWuCheatList = new ArrayList<>();
                aiWuCheatList.add(new CheatGroupBean("无限生命", ""));
                aiWuCheatList.add(new CheatGroupBean("无限积分", ""));
                aiWuCheatList.add(new CheatGroupBean("无限血量", ""));
                aiWuCheatList.add(new CheatGroupBean("多重打击", ""));
                for (CheatGroupBean bean : aiWuCheatList) {
                    bean.setCustom(false);
                }
                cheatDataBean.setAiWuCheatList(aiWuCheatList);
                return cheatDataBean;
            }
        });
        // Runs after the overlay setup, on every application start.
        resetConfigsAfterUpgrade();
    }

    public void applyScreenshot(String path) {
        // Only the screenshot requested through the translate hook is handled; other paths, or a
        // call before any request, are ignored.
        if (path.equals(screenshotPath) && captureCallback != null) {
            Bitmap oriBitmap = BitmapUtils.decodeFile(new File(screenshotPath));
            int screenWidth = SDLActivity.getScreenWidth();
            int screenHeight = SDLActivity.getScreenHeight();
            Bitmap bitmap;
            if (GameActivity.isVideoFullscreen()) {
                // A null gameRect tells the callback the image spans the whole screen.
                gameRect = null;
                bitmap = BitmapUtils.scaleBitmap(oriBitmap, screenWidth, screenHeight, true);
            } else {
                //按截图宽高比计算屏幕中居中的画面区域
                float width = screenHeight * ((float) oriBitmap.getWidth() / oriBitmap.getHeight());
                int left = (int) (screenWidth / 2F - width / 2F);
                int right = (int) (left + width);
                if (gameRect == null) {
                    // One Rect is reused across screenshots and only reset in place.
                    gameRect = new Rect();
                }
                gameRect.set(left, 0, right, screenHeight);
                bitmap = BitmapUtils.scaleBitmap(oriBitmap, gameRect.width(), gameRect.height(), true);
            }
            captureCallback.onScreenshot(bitmap, gameRect);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        setUpOverlays();
    }
}
