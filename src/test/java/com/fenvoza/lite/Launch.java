package com.fenvoza.lite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import io.realm.RealmList;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Starts activities the way Android does under Robolectric and follows the screens they start.
 */
public final class Launch {

    private static Application sApp;

    private Launch() {
    }

    /** Starts the MAIN/LAUNCHER activity of the manifest and follows where it routes. */
    public static Activity launcher() {
        Application app = RuntimeEnvironment.getApplication();
        if (app != sApp) {
            sApp = app;
            freshBus(app);
        }
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Screens of earlier tests stay subscribed to the bus, which outlives a test: each test's app
     * starts on a bus of its own.
     */
    private static void freshBus(Application app) {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        EventBus.getDefault().register(app);
    }

    /** Starts the intent's activity, then each activity it starts in turn; returns the last one. */
    public static Activity follow(Intent intent) {
        Activity activity = null;
        while (intent != null) {
            try {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            idle();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return activity;
    }

    /** Follows the next activity that the given one has started, or returns null. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : follow(intent);
    }

    /**
     * From a first launch: chooses the given version (R.id.btn_demo or R.id.btn_empty), creates
     * the first user, who is the admin, and logs in. Returns the home screen.
     */
    public static Activity firstAdmin(int versionButton, String login, String password) {
        Activity version = launcher();
        click(version, versionButton);
        Activity select = next(version);
        click(select, R.id.empty_view);
        View add = lastFragment(select).getView();
        type(add, R.id.user_login_edt, login);
        type(add, R.id.user_password_edt, password);
        click(add, R.id.user_save_btn);
        return logIn(select, password);
    }

    /** On the user selection screen: logs the centred user in with the password. */
    public static Activity logIn(Activity select, String password) {
        click(select, R.id.login_btn);
        View dialog = lastFragment(select).getView();
        type(dialog, R.id.edt_password_user, password);
        click(dialog, R.id.btn_confirm_user);
        return next(select);
    }

    /** On the sell screen: taps the items at the given places of the first show case, then pays after confirming. */
    public static void pay(Activity sell, int payButton, int... taps) {
        RecyclerView items = ((ViewPager) sell.findViewById(R.id.sell_vp)).getChildAt(0).findViewById(R.id.show_case_rv);
        for (int tap : taps) {
            items.getChildAt(tap).performClick();
        }
        click(sell, payButton);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks the date on the activity's calendar the way a tap on its day does. */
    public static void selectDate(Activity activity, long date) throws Exception {
        Method tap = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        tap.setAccessible(true);
        tap.invoke(activity.findViewById(R.id.calendarView), CalendarDay.from(new Date(date)), true);
        idle();
    }

    /** Stores an order as a sale would; lines are (item id, price, count) triples. */
    public static void storeOrder(int id, long date, int paymentType, double discount, double... lines) {
        Order order = new Order();
        order.setOrderItems(new RealmList<OrderItem>());
        double sum = 0;
        for (int i = 0; i < lines.length; i += 3) {
            OrderItem line = new OrderItem();
            line.setItem(RealmDBHelper.getShopItemById((int) lines[i]));
            line.setPrice(lines[i + 1]);
            line.setCount((int) lines[i + 2]);
            order.getOrderItems().add(line);
            sum += lines[i + 1] * lines[i + 2];
        }
        order.setId(id);
        order.setDate(date);
        order.setPaymentType(paymentType);
        order.setTotalSum(sum);
        order.setPrice(sum);
        order.setDiscountSum(discount);
        order.setTotalSumWithDiscount(sum - discount);
        RealmDBHelper.addOrder(order);
    }

    /** Local midnight, the given number of days from today. */
    public static long dayStart(int days) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DATE, days);
        return c.getTimeInMillis();
    }

    public static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** The fragment added last to the activity, e.g. the dialog it has just shown. */
    public static Fragment lastFragment(Activity activity) {
        idle();
        List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
