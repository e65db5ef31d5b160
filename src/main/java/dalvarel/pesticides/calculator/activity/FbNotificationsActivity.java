/*
 * Lists announcements in a pull-to-refresh RecyclerView and logs the visit as Announcements when
 * it opens. onCreate binds the views and prepares the secondary Firebase database through Globals,
 * then loads. loadData shows notifications cached by NotificationsService when there are any;
 * otherwise it reads the "notifications" node once, shows it in reverse snapshot order and saves
 * it to the cache. While the activity lives, a static field holds it, so its public delete, add
 * and mark-as-read methods can change the shown list from elsewhere. Back, home and the toolbar up
 * button each start another screen and finish this one.
 */
package dalvarel.pesticides.calculator.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dalvarel.pesticides.calculator.adapter.NotificationsAdapter;
import dalvarel.pesticides.calculator.cache.NotificationsService;
import dalvarel.pesticides.calculator.model.Notification;
import dalvarel.pesticides.calculator.retrofit.ScreenLogger;
import dalvarel.pesticides.calculator.retrofit.Screens;
import dalvarel.pesticides.calculator.util.Globals;

public class FbNotificationsActivity extends AppCompatActivity {
    private Context context = this;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerItems)
    RecyclerView recyclerItems;
    NotificationsAdapter adapter;
    /**
     * Points at the live instance from onCreate until onDestroy and is null otherwise, so anything
     * that uses it has to allow for null.
     */
    public static FbNotificationsActivity fbNotificationsActivity;
    private NotificationsService notificationsService = new NotificationsService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_notifications);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ScreenLogger.logScreenVisit(Screens.Announcements, this);

        // Binding has to come before the next lines, which already use the bound RecyclerView and
        // SwipeRefreshLayout.
        ButterKnife.bind(this);
        // Runs before loadData, which asks Globals for the secondary instance to open the
        // database.
        Globals.initFirebaseSecondaryDb(context);
        recyclerItems.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));

        fbNotificationsActivity = this;
        initSwipeRefreshLayout();
        loadData();
    }


    /**
     * Pull-to-refresh also lands here. While the cache holds any notification, a refresh redraws
     * the cached list and Firebase is not read.
     */
    private void loadData() {
        showSwipeRefresh(true);
        List<Notification> notifications = notificationsService.getAll(context);
        if (notifications != null && !notifications.isEmpty()) {
            setView(notifications);
            showSwipeRefresh(false);
            return;
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance(Globals.getSecondaryInstance());
        DatabaseReference myRef = database.getReference();

        // A single-value listener reads the node once and then detaches, so later changes on the
        // server don't reach this list by themselves.
        myRef.child("notifications").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Notification> notifications = new ArrayList<>();

                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    Notification notification = ds.getValue(Notification.class);
                    notifications.add(notification);
                }
                // Children arrive in snapshot order, and reversing them puts the last child at the
                // top of the list.
                Collections.reverse(notifications);
                setView(notifications);
                // The cache is written after the view is set, so the next load, a refresh
                // included, is served from it.
                notificationsService.saveAll(context, notifications);
                showSwipeRefresh(false);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // On failure only the spinner stops, and whatever list was already shown stays.
                showSwipeRefresh(false);
            }
        });
    }

    /**
     * A new layout manager and adapter replace the old ones on every load. The adapter field then
     * points at the list that the update methods below change.
     */
    private void setView(List<Notification> notifications) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerItems.setLayoutManager(layoutManager);
        adapter = new NotificationsAdapter(notifications, context);
        recyclerItems.setAdapter(adapter);
    }

    private void initSwipeRefreshLayout() {
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(() -> loadData());
        showSwipeRefresh(false);
    }

    private void showSwipeRefresh(final boolean show) {
        swipeRefreshLayout.setRefreshing(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button takes the same fixed route as back. Because that route finishes the
        // activity, the super call afterwards only supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        gotoPreviousActivity(null);
    }

    /**
     * The three update methods do nothing until a list has been set, and they post their change to
     * the UI thread so they can be called from any thread.
     */
    public void deleteNotification(Notification notification) {
        if (adapter != null) {
            runOnUiThread(() -> adapter.removeNotification(notification));
        }
    }

    public void addNewNotification(Notification notification) {
        if (adapter != null)
            runOnUiThread(() -> adapter.addNewNotification(notification));
    }

    public void markAsRead(Notification notification) {
        if (adapter != null)
            runOnUiThread(() -> adapter.markAsRead(notification));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared here so the static field stops pointing at a destroyed activity.
        fbNotificationsActivity = null;
    }

    public void gotoPreviousActivity (View view) {
        Intent intent = new Intent(getBaseContext(), GeneralWeedManagementActivity.class);
        startActivity(intent);
        finish();
    }

    public void gotoHomeActivity (View view) {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void gotoEmailActivity(View v) {
        startActivity(new Intent(getBaseContext(), EmailActivity.class));
        finish();
    }
}
