/*
 * Displays one notification passed in as the serializable extra "notification" and records that it
 * has been read. setView fills the title, content, date and file label. It then removes the
 * matching system notification, updates the read state and tells an open notifications list to
 * mark the item read. setCount raises the read count and sets status 1 in the local cache, and
 * separately raises the readCount stored for the notification in the secondary Firebase database.
 * Tapping the file label shows a local copy of the file, downloading it first when it is not
 * there.
 */
package dalvarel.pesticides.calculator.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.text.SimpleDateFormat;

import dalvarel.pesticides.calculator.R;
import dalvarel.pesticides.calculator.cache.NotificationsService;
import dalvarel.pesticides.calculator.firebase.FbFileDownloader;
import dalvarel.pesticides.calculator.model.Notification;
import dalvarel.pesticides.calculator.util.Actions;
import dalvarel.pesticides.calculator.util.Globals;
import dalvarel.pesticides.calculator.util.NotificationHandler;

public class ViewNotificationActivity extends AppCompatActivity {
    /**
     * The activity itself, kept as a Context for dialogs, toasts and service calls.
     */
    Context context = this;
    /**
     * The bound views are filled by ButterKnife.bind in onCreate and stay null until then.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.tvFileName)
    TextView tvFileName;
    @BindView(R.id.tvDate)
    TextView tvDate;
    Notification notification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_notification);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Must come before setView, because setCount reads from the secondary instance set up
        // here.
        Globals.initFirebaseSecondaryDb(context);
        setView();
    }

    private void setView() {
        // Without a usable extra the screen keeps its layout defaults and nothing is marked read.
        if (!getIntent().hasExtra("notification"))
            return;

        notification = (Notification) getIntent().getSerializableExtra("notification");
        if (notification == null)
            return;

        if (tvContent != null) {
            // Lets links inside the content text respond to taps.
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        }

        tvTitle.setText(notification.getTitle());
        tvContent.setText(notification.getContent());

        String fileUrl = notification.getFileUrl();
        if (fileUrl != null && !fileUrl.isEmpty()) {
            tvFileName.setText(notification.getFileUrl());
            // The label is enabled only when there is a file URL. A disabled view does not deliver
            // clicks, so the listener set below acts only when a file exists.
            tvFileName.setEnabled(true);
        } else {
            tvFileName.setText("No file available");
            tvFileName.setEnabled(false);
        }

        // Abbreviated month name and a 12-hour clock with an AM/PM marker.
        tvDate.setText(new SimpleDateFormat("yyyy-MMM-dd hh:mm a").format(notification.getCreatedAt()));
        tvFileName.setOnClickListener(view -> openFile(notification));

        NotificationHandler.removeNotification(notification.getNotificationId(), context);
        setCount();

        // Reaches the list screen through its static field, and only when that field is set.
        if (FbNotificationsActivity.fbNotificationsActivity != null) {
            FbNotificationsActivity.fbNotificationsActivity.markAsRead(notification);
        }
    }

    private void setCount() {
        // The cached copy gets the raised count and status 1 before replace stores it.
        notification.setReadCount(notification.getReadCount() + 1);
        notification.setStatus(1);

        NotificationsService service = new NotificationsService();
        service.replace(context, notification);

        // The server count lives at notifications/<id>/readCount and is raised from its own stored
        // value, not from the local count.
        DatabaseReference ref = FirebaseDatabase.getInstance(Globals.getSecondaryInstance()).getReference()
                .child("notifications")
                .child(String.valueOf(notification.getId()))
                .child("readCount");

        // Reads the value once and writes it back plus one; a cancelled read leaves it unchanged.
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                int count = Integer.parseInt(String.valueOf(dataSnapshot.getValue()));
                ref.setValue(count + 1);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    private void openFile(Notification notification) {
        // The file URL is used as a path relative to the app's base directory, so the same string
        // locates a cached copy and is passed to the downloader.
        File file = new File(Globals.getBaseDir().getPath() + File.separator + notification.getFileUrl());

        if (!file.exists()) {
            downloadFile(notification);
        } else {
            Actions.showFile(file, context);
        }
    }

    private void downloadFile(Notification notification) {
        // Both outcomes dismiss the dialog.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "Please wait", "Downloading file...");

        new FbFileDownloader() {
            @Override
            public void onDownloaded(File file) {
                progressDialog.dismiss();
                Actions.showFile(file, context);
            }

            @Override
            public void onDownloadFailed(Exception e) {
                progressDialog.dismiss();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        }.downloadFile(notification.getFileUrl());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up button behaves like back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Only closes this screen, returning to whichever screen opened it.
        finish();
    }

    public void gotoPreviousActivity(View view) {
        onBackPressed();
    }
}
