package net.taldano.yaohaopro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in its host, Robolectric, against the app-server replacement, from
 * SplashActivity on a fresh install through continue to MainActivity's home tab. It prints what
 * the tab shows and saves a picture of it to target/launch.png. Run: mvn test -Dtest=Launch
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        MainActivity main = launch(null);
        final TextView title = main.findViewById(R.id.top_title);
        waitFor(() -> INFO.contentEquals(title.getText()));
        System.out.println("Home title: " + title.getText());
        for (int id : new int[] {R.id.tab_home, R.id.tab_list, R.id.tab_set}) {
            System.out.println("Tab: " + ((RadioButton) main.findViewById(id)).getText());
        }
        View decor = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/launch.png");
    }
}
