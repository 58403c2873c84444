/*
 * Drives the app's start under Robolectric with native graphics, from EntryActivity to
 * GameActivity. It builds the EntryActivity intent with the game file's path, id and name as the
 * market extras, then runs the main looper for a second so EntryActivity can start its next
 * activity. GameActivity is then built from that captured intent. Each screen reached is drawn
 * from its window's decor view and saved as a PNG by picture. If EntryActivity starts nothing, the
 * run prints the latest toast and ends without failing.
 */
package com.norvinor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.openbor.engine.GameActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in Robolectric as the market app does: MyApp, then EntryActivity with the game
 * file given as -Dgame=PATH, then through the splash to GameActivity. Each screen reached is
 * written as a PNG under target/screens/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // Resolved against the working directory: with no -Dgame this is game.pak there, and the
        // path is passed on in absolute form.
        String game = new File(System.getProperty("game", "game.pak")).getAbsolutePath();
        // Granted before the activity is built, so storage permission checks pass without a
        // permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The game id comes from -DgameId (default 1). The name defaults to the file's own name,
        // e.g. /x/demo.pak gives demo.pak.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EntryActivity.class)
                .putExtra("extraMarketAction", 0)
                .putExtra("extraMarketPath", game)
                .putExtra("extraMarketGameId", Long.getLong("gameId", 1L))
                .putExtra("extraMarketGameName", System.getProperty("gameName", new File(game).getName()));
        // setup() runs create, start and resume, so the decor view has a size before it is drawn.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, intent).setup().get();
        picture(entry, "1-entry");
        // Moves the looper clock one second ahead, running every task posted with a delay up to
        // that point, such as a splash delay under a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(entry).getNextStartedActivity();
        // Null when EntryActivity started nothing in that second; the toast usually tells why.
        if (next == null) {
            System.out.println("EntryActivity stopped before the game: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("Starting " + next.getComponent().getClassName() + " with command_line "
                + String.join(" ", next.getStringArrayExtra("command_line")));
        // The intent's component is only printed; the class built here is always GameActivity,
        // with the intent's extras.
        GameActivity game1 = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        picture(game1, "2-game");
    }

    private static void picture(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // createBitmap refuses a zero width or height, so an unmeasured view still yields a 1x1
        // picture.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; mkdirs leaves an existing folder as it is.
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written: " + file.getAbsolutePath());
    }
}
