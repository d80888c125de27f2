/*
 * Tests the JSON content pages that the app downloads from the content server: the first download
 * on start and the refresh of changed pages, the drawer entries that need those pages, the guide
 * screens they lead to, and the register, mail, phone and about screens. AsyncTasks run inline, so
 * each download finishes within the setup or click that starts it. setUp copies the served pages
 * into a fresh temporary directory, so a test can change them without affecting other tests.
 * Helpers walk view trees to find TextView labels and the HTML loaded into WebViews.
 */
package com.test.vwfleet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.ContentServer;
import stubs.StandIns;

/** The content pages of the content server, the menu entries that need them and the screens that show them. */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask on the calling thread, so downloads need no separate step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StandIns.start();
        // A test may rewrite a served page, so each test gets its own copy of the pages.
        File pages = Files.createTempDirectory("pages").toFile();
        for (File page : new File("stubs/pages").listFiles()) {
            Files.copy(page.toPath(), new File(pages, page.getName()).toPath());
        }
        ContentServer.pages = pages;
        context = RuntimeEnvironment.getApplication();
        // Every test starts with the registration marked as started; the register test clears this
        // to watch Register set it again.
        context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putBoolean("RegisterStarted", true).commit();
    }

    /**
     * Idling after setup runs the main-thread work posted once the start-up download is done.
     */
    private MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Collects TextViews depth-first in child order; buttons are TextViews too, so their labels
     * are included.
     */
    private static List<TextView> texts(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    private static List<String> labels(View view) {
        List<String> labels = new ArrayList<String>();
        for (TextView text : texts(view, new ArrayList<TextView>())) {
            labels.add(text.getText().toString());
        }
        return labels;
    }

    /**
     * Returns the first TextView whose text matches the label exactly. Otherwise it fails with
     * every label found, which shows what was on screen.
     */
    private static TextView text(View view, String label) {
        for (TextView text : texts(view, new ArrayList<TextView>())) {
            if (text.getText().toString().equals(label)) {
                return text;
            }
        }
        throw new AssertionError("no " + label + " in " + labels(view));
    }

    /**
     * Concatenates the last loadDataWithBaseURL data of each WebView below the view, searching
     * nested groups recursively.
     */
    private static String webText(View view) {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof WebView) {
                html.append(shadowOf((WebView) child).getLastLoadDataWithBaseURL().data);
            } else if (child instanceof ViewGroup) {
                html.append(webText(child));
            }
        }
        return html.toString();
    }

    /**
     * Checks that the intent targets the expected screen, then builds that screen from the same
     * intent so its extras are passed on.
     */
    private <T extends android.app.Activity> T open(Class<T> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /**
     * Builds an intent with the extras the content screens read: a title, the entry's pid and the
     * page file name taken from a string resource.
     */
    private static Intent page(Class<?> screen, int file, String pid) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("qName", "Sida").putExtra("pid", pid)
                .putExtra("filename", RuntimeEnvironment.getApplication().getString(file));
    }

    @Test
    public void startDownloadsThePagesAndRestartFetchesOnlyAChangedOne() throws Exception {
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved file must be byte-for-byte the same as the served page.
        assertArrayEquals(Files.readAllBytes(new File(ContentServer.pages, "Fragor-och-svar.json").toPath()),
                Files.readAllBytes(context.getFileStreamPath(context.getString(R.string.fileName_QA)).toPath()));
        assertTrue(context.getFileStreamPath(context.getString(R.string.fileName_about)).exists());
        // An empty list means no served page is newer than the saved copy.
        assertTrue(new UpdateService(context).getUpdateObjects().isEmpty());

        File assistance = new File(ContentServer.pages, "Assistans.json");
        // Rewrites the assistance page and moves its modification time 60000 ms later, so it is
        // the only page reported as changed.
        Files.write(assistance.toPath(), "[{\"pid\": \"1400\", \"name\": \"Assistans\", \"children\": []}]".getBytes("UTF-8"));
        assistance.setLastModified(assistance.lastModified() + 60000);
        List<UpdateObject> changed = new UpdateService(context).getUpdateObjects();
        assertEquals(1, changed.size());
        assertEquals(context.getString(R.string.fileName_assistance), changed.get(0).getM_fileName());

        // Going through stop and restart checks for updates again, downloads only the changed
        // page, and leaves nothing outdated.
        app.pause().stop().restart().start().resume();
        assertTrue(new String(Files.readAllBytes(context.getFileStreamPath(context.getString(R.string.fileName_assistance)).toPath()), "UTF-8")
                .contains("\"children\": []"));
        assertTrue(new UpdateService(context).getUpdateObjects().isEmpty());
    }

    @Test
    public void guideEntriesOfTheDrawerOpenOnlyOnceDownloaded() throws Exception {
        // Serving from an empty directory means nothing is downloaded, so none of the four drawer
        // entries starts a screen.
        ContentServer.pages = Files.createTempDirectory("none").toFile();
        MainActivity activity = startApp();
        int[] guides = {R.id.btn_faq, R.id.btn_accident, R.id.btn_assistance, R.id.btn_settings};
        for (int button : guides) {
            activity.findViewById(button).performClick();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }

        ContentServer.pages = new File("stubs/pages");
        // After checkUpdates the pages exist, and each entry opens its screen with the matching
        // file name: FAQ opens QandAMainScreen and settings opens AboutFleet.
        activity.checkUpdates();
        activity.findViewById(R.id.btn_faq).performClick();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(QandAMainScreen.class.getName(), faq.getComponent().getClassName());
        assertEquals("Frågor och svar", faq.getStringExtra("qName"));
        assertEquals(context.getString(R.string.fileName_QA), faq.getStringExtra("filename"));
        activity.findViewById(R.id.btn_accident).performClick();
        assertEquals(context.getString(R.string.fileName_accident), shadowOf(activity).getNextStartedActivity().getStringExtra("filename"));
        activity.findViewById(R.id.btn_assistance).performClick();
        assertEquals(context.getString(R.string.fileName_assistance), shadowOf(activity).getNextStartedActivity().getStringExtra("filename"));
        activity.findViewById(R.id.btn_settings).performClick();
        assertEquals(AboutFleet.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guideIsWalkedDownToEachScreenType() {
        MainActivity app = startApp();
        app.findViewById(R.id.btn_faq).performClick();
        QandAMainScreen guide = open(QandAMainScreen.class, shadowOf(app).getNextStartedActivity());
        assertEquals("Frågor och svar", guide.getSupportActionBar().getTitle().toString());
        View first = guide.findViewById(R.id.structure_content);
        assertEquals("[Service och underhåll, Däck, Fråga Fleet Support]", labels(first).toString());

        // Each child entry opens the screen type its page calls for: a deeper list, a text page, a
        // phone page or a mail page.
        text(first, "Service och underhåll").performClick();
        StructureView structure = open(StructureView.class, shadowOf(guide).getNextStartedActivity());
        text(structure.findViewById(R.id.structure_content), "Hur ofta ska bilen på service?").performClick();
        InfoView info = open(InfoView.class, shadowOf(structure).getNextStartedActivity());
        assertTrue(webText(info.findViewById(R.id.headerText)).contains("serviceintervallet"));

        text(first, "Däck").performClick();
        InfoView tyres = open(InfoView.class, shadowOf(guide).getNextStartedActivity());
        // A button inside a text page can itself lead to a phone page.
        text(tyres.findViewById(R.id.buttonContent), "Boka däckbyte").performClick();
        PhoneView phone = open(PhoneView.class, shadowOf(tyres).getNextStartedActivity());
        assertTrue(labels(phone.findViewById(R.id.phoneView_content)).contains("08-123 456 70"));

        text(first, "Fråga Fleet Support").performClick();
        MailView mail = open(MailView.class, shadowOf(guide).getNextStartedActivity());
        assertTrue(labels(mail.findViewById(R.id.mailView_content)).contains("fragor@fleetsupport.example"));
    }

    @Test
    public void registerSavesMyDetailsAndCloses() {
        // Clearing the preferences shows that RegisterStarted is set by opening Register, not left
        // over from setUp.
        context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().clear().commit();
        Register register = Robolectric.buildActivity(Register.class).setup().get();
        android.content.SharedPreferences prefs = context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE);
        assertTrue(prefs.getBoolean("RegisterStarted", false));
        ((EditText) register.findViewById(R.id.register_name)).setText("Anna Berg");
        ((EditText) register.findViewById(R.id.register_email)).setText("anna@foretag.example");
        ((EditText) register.findViewById(R.id.register_company)).setText("Företaget AB");
        ((EditText) register.findViewById(R.id.register_phone)).setText("070-111 22 33");
        ((EditText) register.findViewById(R.id.register_license_plate)).setText("ABC123");
        register.findViewById(R.id.register_save).performClick();
        assertTrue(register.isFinishing());
        assertFalse(prefs.getBoolean("ShowRegister", true));
        assertEquals("Anna Berg", prefs.getString("UserName", ""));
        assertEquals("anna@foretag.example", prefs.getString("UserEmail", ""));
        assertEquals("Företaget AB", prefs.getString("UserCompany", ""));
        assertEquals("070-111 22 33", prefs.getString("UserPhone", ""));
        assertEquals("ABC123", prefs.getString("UserLicensePlate", ""));

        // A screen opened again shows the saved values, read back from PrefsFile.
        Register again = Robolectric.buildActivity(Register.class).setup().get();
        assertEquals("Anna Berg", ((EditText) again.findViewById(R.id.register_name)).getText().toString());
    }

    @Test
    public void mailAsksToRegisterFirstThenSendsWithMyDetails() {
        startApp();
        // The mail page is read from the FAQ file by its pid. Because ShowRegister has not yet
        // been set to false, the first send asks the user to register, and confirming opens
        // Register.
        MailView mail = Robolectric.buildActivity(MailView.class, page(MailView.class, R.string.fileName_QA, "1130")).setup().get();
        assertTrue(webText(mail.findViewById(R.id.mailView_info)).contains("Skicka din fråga"));
        text(mail.findViewById(R.id.mailView_content), "Skicka e-post").performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.mailView_alertTitle), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Register.class.getName(), shadowOf(mail).getNextStartedActivity().getComponent().getClassName());

        // Once ShowRegister is false, sending goes straight to a chooser. The chooser holds an
        // ACTION_SEND whose body includes the stored name and licence plate.
        context.getSharedPreferences("PrefsFile", Context.MODE_PRIVATE).edit().putBoolean("ShowRegister", false)
                .putString("UserName", "Anna Berg").putString("UserLicensePlate", "ABC123").commit();
        text(mail.findViewById(R.id.mailView_content), "Skicka e-post").performClick();
        Intent chooser = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("fragor@fleetsupport.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Fråga från appen", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Namn: Anna Berg") && body.contains("Regnr: ABC123") && body.contains("Min fråga:"));
    }

    @Test
    public void phoneDialsAndOpensTheWebsiteAndLeavesOutNullFields() {
        startApp();
        PhoneView phone = Robolectric.buildActivity(PhoneView.class, page(PhoneView.class, R.string.fileName_QA, "1121")).setup().get();
        View content = phone.findViewById(R.id.phoneView_content);
        assertTrue(labels(phone.findViewById(R.id.phoneView_info)).contains("Boka däckbyte"));
        assertTrue(webText(content).contains("Mån-fre 07-17"));
        text(content, "Ring upp").performClick();
        Intent dial = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08-123 456 70", dial.getData().toString());
        text(content, "www.dackverkstad.example").performClick();
        Intent web = shadowOf(phone).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.dackverkstad.example", web.getData().toString());

        // A phone entry whose optional fields are null shows only the number and the call button,
        // and its HTML must not contain the word null.
        PhoneView towing = Robolectric.buildActivity(PhoneView.class, page(PhoneView.class, R.string.fileName_accident, "1320")).setup().get();
        View towingContent = towing.findViewById(R.id.phoneView_content);
        assertEquals("[020-123 456, Ring upp]", labels(towingContent).toString());
        assertFalse(webText(towingContent).contains("null"));
    }

    @Test
    public void aboutShowsTheDownloadedAboutPage() {
        startApp();
        // The screen's title comes from the menu_settings string, and its text from the downloaded
        // about page.
        AboutFleet about = Robolectric.buildActivity(AboutFleet.class).setup().get();
        assertEquals(context.getString(R.string.menu_settings), about.getSupportActionBar().getTitle().toString());
        assertTrue(webText(about.findViewById(R.id.headerText)).contains("Fleet Support hjälper dig"));
    }
}
