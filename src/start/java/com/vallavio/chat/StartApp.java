/*
 * Runs the app's launcher screen under Robolectric with native graphics so real pixels are drawn,
 * then saves what it shows. The activity is created through its full startup, its window is forced
 * to a phone-sized layout, drawn into a bitmap and written as PNG. The backend address from
 * AppTest and the visible texts are printed so a run can be checked from the console.
 */
package com.vallavio.chat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallavio.chat.ui.activity.login.LoginWxActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: the server stand-in on 127.0.0.1, then the app from its launcher screen under
 * Robolectric. Writes target/screen.png and prints the screen's visible texts.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // setup() takes the activity through create, start and resume, so the screen is in its
        // shown state.
        Activity activity = Robolectric.buildActivity(LoginWxActivity.class).setup().get();
        waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out at exactly 1080 by 1920 px makes the view tree match the bitmap
        // drawn below.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The output path can be changed with the screen.png system property.
        File png = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Server stand-in: " + server.baseUrl());
        System.out.println("Screen: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Depth-first walk that prints each visible TextView's text with an indent; a view that is not
     * visible is skipped with all its children, and empty texts are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
