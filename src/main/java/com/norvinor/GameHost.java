/*
 * Connects the touch overlay to the OpenBOR engine activity. The constructor reads the haptic
 * preference, registers itself for menu, button and rocker events, marks a game as running and
 * adds the overlay fragment synchronously. After that, on-screen buttons, rocker directions and
 * hardware input all pass through one KeyInputHandler, while menu items call engine statics or
 * change preferences. onDestroy must be called so that the running flag set in the constructor is
 * cleared.
 */
package com.norvinor;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.norvinor.library.OperateFragment;
import com.norvinor.library.OperateManager;
import com.norvinor.library.OperateManager2;
import com.norvinor.library.bean.ClickOperateButtonBean;
import com.norvinor.library.bean.Direction;
import com.norvinor.library.bean.Menu;
import com.norvinor.library.bean.OneKeyOperate;
import com.norvinor.library.bean.OneKeyOperateButtonBean;
import com.norvinor.library.bean.RockerOperateButtonBean;
import com.norvinor.library.callback.GameMenuListener;
import com.norvinor.library.callback.OperateEventListener;
import com.norvinor.library.ui.view.BaseOperateRocker;

import org.libsdl.app.SDLActivity;
import org.openbor.engine.GameActivity;

import java.io.File;
import java.util.List;

/**
 * 游戏界面与操作层的连接：把操作层放到游戏界面上，并把按键、摇杆、菜单和返回键交给引擎。
 * The engine's activity creates one in onCreate and hands it its key, motion and back events.
 */
public class GameHost implements GameMenuListener, OperateEventListener, BaseOperateRocker.DirectionListener {
    /**
     * The engine activity that owns this host; it is used for finishing, orientation, native
     * thread pause and resume, and the fragment manager.
     */
    private final GameActivity activity;
    /**
     * One translator for every input source, so overlay presses and hardware keys share the same
     * haptic setting.
     */
    private final KeyInputHandler keyInputHandler;

    public GameHost(GameActivity activity) {
        this.activity = activity;
        // Read once here; afterwards the BOTTOM_SHAKE menu item keeps the handler and the stored
        // preference in step.
        boolean haptic = AppPreferences.getInstance().isHapticFeedbackEnabled();
        keyInputHandler = new KeyInputHandler(haptic);
        // The shake flag of the bottom bar starts from the stored preference.
        OperateManager.setShakeEnabled(haptic);
        // This object is passed for all three listener slots, with 8-way directions and the
        // state-change callback mode.
        OperateManager.setupRockers(this, this, BaseOperateRocker.DirectionMode.DIRECTION_8,
                BaseOperateRocker.CallBackMode.CALL_BACK_MODE_STATE_CHANGE, this);
        // Paired with setGameRunning(false) in onDestroy.
        OperateManager.setGameRunning(true);
        // The overlay's mode outlives the last game screen (left from the bottom bar, mode 0): a new game starts in play.
        OperateManager2.getInstance().setMode(3);
        // commitNow attaches the overlay before the constructor returns, and android.R.id.content
        // places it over the activity's content view.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new OperateFragment()).commitNow();
    }

    public boolean onKeyEvent(KeyEvent event) {
        return keyInputHandler.onKeyEvent(event);
    }

    public boolean onMotionEvent(MotionEvent event) {
        return keyInputHandler.onMotionEvent(event);
    }

    /** Back closes the bottom bar or the layout editor first; otherwise it leaves the game. */
    public void onBackPressed() {
        // A false result means the overlay had nothing open to close, so back leaves the game.
        if (!OperateManager.handleBackKey()) {
            activity.finish();
        }
    }

    public void onDestroy() {
        // Clears the flag set in the constructor; nothing else is torn down here.
        OperateManager.setGameRunning(false);
    }

    @Override
    public void onMenuClick(View menuView, Menu menuBean, Object obj) {
        // obj is read only for BOTTOM_SHAKE, where it is unboxed as a Boolean; the other entries
        // ignore it.
        switch (menuBean) {
            case FAST_SNAP:
                // Snapshots go to the app-specific external "snap" folder, each file named by the
                // millisecond timestamp of the press.
                File dir = activity.getExternalFilesDir("snap");
                GameActivity.screenshot(new File(dir, System.currentTimeMillis() + ".png").getPath());
                break;
            case FAST_SETTING:
                new FastSettingDialog(activity).show();
                break;
            case BOTTOM_SHAKE:
                // The new state goes to the live handler first, then to the preference that the
                // next GameHost reads.
                boolean enabled = (Boolean) obj;
                keyInputHandler.setHapticEnabled(enabled);
                AppPreferences.getInstance().setHapticFeedbackEnabled(enabled);
                break;
            case BOTTOM_EXIT:
                // The same exit as a back press that the overlay does not consume.
                activity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void resume() {
        // Resumes the engine's native thread; pairs with pause below.
        activity.resumeNativeThread();
    }

    @Override
    public void pause() {
        activity.pauseNativeThread();
    }

    @Override
    public void setActOrientation(int actOrientation) {
        // Passes the overlay's request straight to the activity as an ActivityInfo
        // screen-orientation constant.
        activity.setRequestedOrientation(actOrientation);
    }

    @Override
    public void onButtonClick(View view, int operateValue, boolean isBurst, ClickOperateButtonBean... buttonBeans) {
        // operateValue and isBurst are forwarded unchanged; every press has a matching
        // onButtonRelease that calls releaseButtons.
        keyInputHandler.pressButtons(operateValue, isBurst, buttonBeans);
    }

    @Override
    public void onButtonRelease(View view, int operateValue, boolean isBurst, ClickOperateButtonBean... buttonBeans) {
        keyInputHandler.releaseButtons(operateValue, isBurst, buttonBeans);
    }

    @Override
    public void onOneKeyClick(View view, int operateValue, OneKeyOperateButtonBean buttonBean, List<OneKeyOperate> oneKeyOperate) {
        // Unpacks the button's advanced flag and step interval, so the handler only needs the list
        // of steps.
        keyInputHandler.runOneKeyOperates(operateValue, buttonBean.isAdvancedMode(), buttonBean.getInterval(), oneKeyOperate);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        // Only the pointer at the action index is forwarded; for ACTION_MOVE that index is 0.
        int index = event.getActionIndex();
        // Coordinates are the overlay view's pixels, sent with the masked action to SDL's native
        // touch entry.
        SDLActivity.onNativeTouch(event.getDeviceId(), event.getPointerId(index), event.getActionMasked(),
                event.getX(index), event.getY(index), event.getPressure(index));
    }

    @Override
    public void onStart(RockerOperateButtonBean buttonBean) {
        // Keys go down only once the rocker reports a direction.
    }

    @Override
    public void direction(Direction direction, RockerOperateButtonBean buttonBean) {
        // Under the state-change mode this runs each time the direction changes, handing the
        // handler the new direction.
        keyInputHandler.pressDirection(direction);
    }

    @Override
    public void onFinish(Direction direction, RockerOperateButtonBean buttonBean) {
        // Releases whatever direction is held, so the final direction argument is not needed.
        keyInputHandler.releaseDirection();
    }
}
