package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Constructor;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Shared fixture: starts the real program once per JVM, as a new user starts it.
 * <p>
 * user.home points at a fresh temp folder (the preferences folder derives from it) and the
 * single-instance port at a free port of this machine; then the start path runs on the event thread
 * (MainRunnable, as Main does: DorviRaApp.start). The licence dialog is answered like a new user:
 * tick the agreement, choose the 30-day trial, Continue. The messages shown on the way ("Trial
 * version: 30 days left") are closed with OK and kept in {@link #messages()}.
 * <p>
 * API:
 * <ul>
 * <li>{@code start()} the first main window (starts the program on the first call);
 * <li>{@code app()} the Application, {@code home()} the temp user.home, {@code port()} the
 * single-instance port, {@code messages()} the start messages;
 * <li>{@code onEdt(callable)} / {@code onEdt(runnable)} runs on the event thread (at once when
 * already there) and waits for the result;
 * <li>{@code click(button)} clicks later on the event thread (safe for buttons that open modal
 * dialogs);
 * <li>{@code find(container, type, text)} the first showing component of the type whose text
 * contains text (null: any);
 * <li>{@code waitForWindow(type, title)} a showing window of the type whose title contains title;
 * <li>{@code closeMessage(button)} waits for an option pane, clicks its button, returns the
 * message.
 * </ul>
 * Never close the last main window or answer Exit: the program then ends the JVM.
 */
public final class TestApp {
    private static final long TIMEOUT = 30000;
    private static MainWindow2 window;
    private static File home;
    private static int port;
    private static final List<String> messages = new ArrayList<String>();

    private TestApp() {
    }

    public static synchronized MainWindow2 start() throws Exception {
        if (window != null) {
            return window;
        }
        home = Files.createTempDirectory("dorvira-home").toFile();
        System.setProperty("user.home", home.getPath());
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        System.setProperty("dorvira.single_instance_port_number", Integer.toString(port));
        Constructor<?> c = Class.forName("MainRunnable").getDeclaredConstructor(String[].class);
        c.setAccessible(true);
        final Runnable main = (Runnable) c.newInstance((Object) new String[0]);
        final CountDownLatch started = new CountDownLatch(1);
        EventQueue.invokeLater(() -> {
            main.run();
            started.countDown();
        });
        answerLicenseDialog();
        messages.add(closeMessage("OK"));
        if (!started.await(TIMEOUT, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("start did not finish");
        }
        onEdt(() -> null); // the queued launch task
        window = onEdt(() -> Dialogs.getInstance().getCurrentWindow());
        onEdt(() -> null);
        return window;
    }

    /** Accept, start the trial, Continue: what a new user does. */
    private static void answerLicenseDialog() throws Exception {
        LicenseDialog d = waitForWindow(LicenseDialog.class, null);
        click(find(d, AbstractButton.class, "I accept the terms"));
        click(find(d, AbstractButton.class, "30-days trial"));
        click(find(d, AbstractButton.class, "Continue"));
    }

    public static Application app() {
        return Application.getInstance();
    }

    public static File home() {
        return home;
    }

    public static int port() {
        return port;
    }

    public static List<String> messages() {
        return messages;
    }

    public static <T> T onEdt(Callable<T> task) throws Exception {
        if (EventQueue.isDispatchThread()) {
            return task.call();
        }
        final Object[] result = new Object[1];
        final Exception[] error = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                result[0] = task.call();
            } catch (Exception e) {
                error[0] = e;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
        @SuppressWarnings("unchecked")
        T t = (T) result[0];
        return t;
    }

    public static void onEdt(Runnable task) throws Exception {
        onEdt(() -> {
            task.run();
            return null;
        });
    }

    public static void click(final AbstractButton button) {
        if (button == null) {
            throw new AssertionError("no such button");
        }
        EventQueue.invokeLater(() -> button.doClick(0));
    }

    public static <T extends Component> T find(Container root, Class<T> type, String text) throws Exception {
        return onEdt(() -> findIn(root, type, text));
    }

    private static <T extends Component> T findIn(Container root, Class<T> type, String text) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing() && (text == null || textOf(c).contains(text))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T t = findIn((Container) c, type, text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    private static String textOf(Component c) {
        String s = c instanceof AbstractButton ? ((AbstractButton) c).getText()
                : c instanceof JLabel ? ((JLabel) c).getText() : null;
        return s == null ? "" : s;
    }

    public static <T extends Window> T waitForWindow(Class<T> type, String title) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            T w = onEdt(() -> {
                for (Window x : Window.getWindows()) {
                    String t = x instanceof Dialog ? ((Dialog) x).getTitle()
                            : x instanceof java.awt.Frame ? ((java.awt.Frame) x).getTitle() : "";
                    if (type.isInstance(x) && x.isShowing() && (title == null || (t != null && t.contains(title)))) {
                        return type.cast(x);
                    }
                }
                return null;
            });
            if (w != null) {
                return w;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no window " + type.getSimpleName() + " " + title);
    }

    public static String closeMessage(String button) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing()) {
                    JOptionPane pane = find((Dialog) w, JOptionPane.class, null);
                    if (pane != null) {
                        click(find(pane, AbstractButton.class, button));
                        return String.valueOf(pane.getMessage());
                    }
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no message");
    }
}
