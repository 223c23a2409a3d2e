package com.galtator.pro.modules.post;

import static com.galtator.pro.UserPath.follow;
import static com.galtator.pro.UserPath.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.galtator.ggp.R;
import com.galtator.pro.StartApp;
import com.galtator.pro.account.ServerSupport;
import com.galtator.pro.activities.main.MainActivity;
import com.galtator.pro.modules.bbs2.index.BbsHomeFragmentTest;
import com.galtator.stubserver.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * From the program's start: the forum tab's post button opens the post editor; a post without a
 * title is refused on the device; a title, text with a web address (it becomes a link) and two
 * pictures from the image chooser are sent: the server keeps the post, the link and the pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PostSimpleActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerSupport.server();
    }

    @After
    public void tearDown() {
        StartApp.leaveApp();
    }

    @Test
    public void writeAPostWithPicturesAndALink() throws Exception {
        MainActivity main = StartApp.startToMain();
        ServerSupport.signedIn(main, "writer@example.org", "5550101");
        View postButton = BbsHomeFragmentTest.forumTab(main).getView().findViewById(R.id.tv_post);
        until(postButton::isShown);
        postButton.performClick();
        PostSimpleActivity screen = follow(main, PostSimpleActivity.class);
        int before = server.store.table("posts").size();

        screen.findViewById(R.id.tv_right).performClick();
        assertEquals(screen.getString(R.string.bbs_post_notify1), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.et_title)).setText("My first VM");
        EditText text = screen.findViewById(R.id.et1);
        text.setText("It boots in seconds, see example.org");
        text.setSelection(text.length());
        // the image button opens the system's image chooser; the user picks two pictures
        screen.findViewById(R.id.iv_img).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File first = picture(screen, "a.png", 64, 48);
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(first));
        picked.addItem(new ClipData.Item(Uri.fromFile(picture(screen, "b.png", 32, 32))));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, result);

        screen.findViewById(R.id.tv_right).performClick();
        until(() -> server.store.table("posts").size() == before + 1);
        Map<String, Object> post = server.store.table("posts").get(before);
        assertEquals("My first VM", post.get("postTitle"));
        String content = String.valueOf(post.get("postContent"));
        assertTrue(content, content.contains("It boots in seconds") && content.contains("http://example.org"));
        String[] pictures = String.valueOf(post.get("pictureUrls")).split(",");
        assertEquals(2, pictures.length);
        try (InputStream in = new URL(pictures[0]).openStream()) {
            assertArrayEquals(Files.readAllBytes(first.toPath()), in.readAllBytes());
        }
        until(screen::isFinishing);
    }

    private static File picture(Activity screen, String name, int width, int height) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
