/*
 * Tests of the Functions helpers, plus AppObject and Country, as seen from a running MainActivity.
 * Each test sets up its own inputs, such as files, preferences and JSON, and checks the values
 * returned or the intents, views and dialogs produced.
 */
package com.evvalin.topappsmarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.appnext.base.a.b.c;
import com.evvalin.topappsmarket.model.AppObject;
import com.evvalin.topappsmarket.model.Country;
import com.evvalin.topappsmarket.view.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

import taltavio.top.topapplib.utils.Functions;

public class LibraryTest extends AppTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void functionsWorkForACaller() throws Exception {
        MainActivity main = launch();
        // The lines of the file are joined with no separator. A missing file gives an empty
        // string.
        assertEquals("first linesecond line", Functions.ReadFromfile("lines.txt", main));
        assertEquals("", Functions.ReadFromfile("missing.txt", main));
        assertEquals("1.0", Functions.GetAppVersion(main, main.getPackageName()));
        assertEquals("", Functions.GetAppVersion(main, "com.not.installed"));
        assertTrue(Functions.CheckAppExist(main, main.getPackageName()));
        assertFalse(Functions.CheckAppExist(main, "com.not.installed"));

        assertEquals(new Point(1080, 1920), Functions.GetScreenSize(main));
        assertEquals(new Point(360, 640), Functions.GetScreenSizeDp(main));
        // 1081 / 3 is 360.33, which is expected to come back as 360. 50 dp times 3 is 150 pixels.
        assertEquals(360, Functions.PixelToDp(main, 1081));
        assertEquals(150, Functions.DpToPixel(main, 50));

        Functions.SaveDataString(main, "key", "value");
        assertEquals("value", Functions.GetDataString(main, "key", "none"));
        assertEquals("none", Functions.GetDataString(main, "other", "none"));
        // A key that was never saved is expected to give an empty set.
        assertTrue(Functions.GetDataStringSet(main, "set").isEmpty());
        Functions.SaveDataStringSet(main, "set", new HashSet<>(Arrays.asList("a", "b")));
        assertEquals(new HashSet<>(Arrays.asList("a", "b")), Functions.GetDataStringSet(main, "set"));

        Functions.SendEmail(main, new String[]{"team@example.com"}, "Hello", "Body");
        // The started activity is a chooser, and the email intent is carried inside it as
        // EXTRA_INTENT.
        Intent email = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"team@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Hello", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", email.getStringExtra(Intent.EXTRA_TEXT));

        Functions.ShowSnackbar(main, main.findViewById(R.id.layout_home), "Saved", false);
        idle(500);
        TextView snackbar = (TextView) main.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Saved", snackbar.getText().toString());
        // Opaque white, with bold text.
        assertEquals(0xFFFFFFFF, snackbar.getCurrentTextColor());
        assertEquals(Typeface.BOLD, snackbar.getTypeface().getStyle());

        Functions.ShowOkDialog(main, "Title", "Message");
        idle(100);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Message", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());

        File dir = Files.createTempDirectory("functions").toFile();
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/a.txt").toPath(), "a".getBytes());
        // The directory holds a subdirectory with a file in it, so the delete must recurse before
        // the root can go.
        Functions.DeleteAllFile(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void numbersAndLinesAreCounted() throws Exception {
        assertEquals("1,234,567", Functions.FormatNumber(1234567));
        assertEquals("100", Functions.FormatNumber("100"));
        assertEquals("1,000", Functions.FormatNumber("1000"));
        // A value beyond the int range is still grouped. Text that is not a number comes back
        // unchanged.
        assertEquals("5,000,000,000", Functions.FormatNumber("5000000000"));
        assertEquals("12x456", Functions.FormatNumber("12x456"));

        File file = File.createTempFile("lines", ".txt");
        String[] contents = {"", "one", "a\nb", "a\nb\n", "a\n\n\n"};
        // Expected counts follow the newline characters, except that non-empty text with no
        // newline counts as 1. So "a\nb" counts 1 and "a\n\n\n" counts 3.
        int[] counts = {0, 1, 1, 2, 3};
        for (int i = 0; i < contents.length; i++) {
            Files.write(file.toPath(), contents[i].getBytes());
            assertEquals(contents[i], counts[i], Functions.CountLines(file.getPath()));
        }
        file.delete();
    }

    @Test
    public void configRecordGettersFallBackToDefaults() {
        c record = new c("f", "g", "h", "i", "j", true, "key", "m", "{\"n\": 5, \"flag\": true, \"text\": \"t\", \"none\": null}");
        assertEquals(5L, record.a("n", 1L));
        assertEquals(5, record.b("n", 1));
        assertTrue(record.a("flag", false));
        assertEquals("t", record.e("text", "d"));
        assertEquals(7, record.b("text", 7));
        assertEquals(7L, record.a("missing", 7L));
        assertEquals("d", record.e("none", "d"));
        assertFalse(record.a("text", false));

        c broken = new c("f", "g", "h", "i", "j", false, "key", "m", "{not json");
        assertNull(broken.bh());
        assertEquals(3, broken.b("n", 3));
        assertNull(new c("f", "g", "h", "i", "j", false, "key", "m", "").bh());
    }

    @Test
    public void appsAndCountriesFollowTheirRules() {
        // A protocol-relative icon address gets an http scheme. Addresses that already have a
        // scheme are kept as they are.
        assertEquals("http://img/a.png", new AppObject("a", "A", "http://img/a.png", "", "0", "d", 1f).Icon);
        assertEquals("http://img/a.png", new AppObject("a", "A", "//img/a.png", "", "0", "d", 1f).Icon);
        assertEquals("https://img/a.png", new AppObject("a", "A", "https://img/a.png", "", "0", "d", 1f).Icon);
        AppObject app = new AppObject("a", "A", "//img/a.png", "s", "$1", "d", 2.5f);
        app.SetIndex(4);
        AppObject copy = AppObject.clone(app);
        assertEquals(4, copy.Index);
        assertEquals("$1", copy.Price);
        assertFalse(copy.IsAds);
        // Renaming the copy must leave the original's name unchanged.
        copy.Name = "B";
        assertEquals("A", app.Name);
        // An AppObject made with no arguments is an ad entry.
        assertTrue(new AppObject().IsAds);

        // The country list is only available after launch. A code that is not in the list, "xx",
        // gives null.
        launch();
        assertEquals("United Kingdom", Country.fromCode("GB").Name);
        assertNull(Country.fromCode("xx"));
    }
}
