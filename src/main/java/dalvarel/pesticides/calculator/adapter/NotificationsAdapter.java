/*
 * Shows cached notifications in a RecyclerView and connects each row to view, attachment and
 * delete actions. Rows are bound from the list passed to the constructor, which
 * addNewNotification, removeNotification and markAsRead change in place before rebinding every
 * row. Clicking a row writes the notification back through NotificationsService and opens
 * ViewNotificationActivity for a result, so the context must be an Activity. Attachments are read
 * from the app base directory and downloaded with FbFileDownloader when absent. Deleting asks for
 * confirmation, then removes the item from the cache and from the list.
 */
package dalvarel.pesticides.calculator.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import dalvarel.pesticides.calculator.activity.R;
import dalvarel.pesticides.calculator.activity.ViewNotificationActivity;
import dalvarel.pesticides.calculator.cache.NotificationsService;
import dalvarel.pesticides.calculator.firebase.FbFileDownloader;
import dalvarel.pesticides.calculator.model.Notification;
import dalvarel.pesticides.calculator.util.Actions;
import dalvarel.pesticides.calculator.util.Globals;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.NotificationsViewHolder> {

    /**
     * This is the caller's own list object, so every add, remove and status change made here is
     * visible to the caller.
     */
    private List<Notification> notifications;
    private Context context;

    public NotificationsAdapter(List<Notification> notifications, Context context) {
        this.notifications = notifications;
        this.context = context;
    }


    @Override
    public NotificationsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, but parent is still
        // passed so the row's layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        return new NotificationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NotificationsViewHolder holder, int position) {

        final Notification notification = notifications.get(position);

        holder.tvTitle.setText(notification.getTitle());
        holder.tvContent.setText(notification.getContent());

        String fileUrl = notification.getFileUrl();

        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row reused from one with an attachment would keep showing it.
        if (fileUrl != null && !fileUrl.isEmpty()) {
            holder.tvFileName.setText(fileUrl);
            holder.clAttach.setVisibility(View.VISIBLE);
        } else {
            holder.clAttach.setVisibility(View.GONE);
        }

        //Setting colors
        if (notification.getStatus() == 0) {
            holder.itemView.setBackgroundResource(R.color.notificationHighlight);
        } else {
            holder.itemView.setBackgroundResource(android.R.color.white);
        }

        // Listeners are set again on every bind so each lambda captures the notification now at
        // this position, not the one the recycled holder showed before.
        holder.itemView.setOnClickListener(view -> {
            // replace updates the matching cached entry in place, or inserts it at the front if it
            // is not cached yet.
            new NotificationsService().replace(NotificationsAdapter.this.context, notification);

            // The notification travels as an extra, and 222 is the request code the Activity
            // receives in onActivityResult.
            Intent intent = new Intent(NotificationsAdapter.this.context, ViewNotificationActivity.class);
            intent.putExtra("notification", notification);
            ((Activity) NotificationsAdapter.this.context).startActivityForResult(intent, 222);
        });

        holder.clAttach.setOnClickListener(view -> openFile(notification));

        holder.btnDeleteFromAll.setOnClickListener(view -> deleteNotification(notification));

    }

    public void deleteNotification(Notification notification) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Please confirm")
                .setMessage("Do you want to delete this notification?")
                .setPositiveButton("Yes", (dialogInterface, i) -> doDeleting(notification))
                .setNegativeButton("No", null)
                .create()
                .show();
    }

    /**
     * Removes from the cache first, then from the adapter list. Both removals use equals and drop
     * only the first match.
     */
    private void doDeleting(Notification notification) {
        new NotificationsService().delete(context, notification);
        removeNotification(notification);
    }

    private void openFile(Notification notification) {
        // The attachment is looked for at the base directory joined with fileUrl; for example,
        // base /x and url a.pdf give /x/a.pdf. A file already there is shown without downloading.
        File file = new File(Globals.getBaseDir().getPath() + File.separator + notification.getFileUrl());
        if (!file.exists()) {
            downloadFile(notification);
        } else {
            Actions.showFile(file, context);
        }
    }

    private void downloadFile(Notification n) {
        // The dialog stays up until one of the two callbacks below dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(context, "Please wait", "Downloading file...");
        FbFileDownloader fbFileDownloader = new FbFileDownloader() {
            @Override
            public void onDownloaded(File file) {
                progressDialog.dismiss();
                Actions.showFile(file, context);
            }

            @Override
            public void onDownloadFailed(Exception ex) {
                progressDialog.dismiss();
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        };

        fbFileDownloader.downloadFile(n.getFileUrl());
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }


    public class NotificationsViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvContent, tvFileName;
        ConstraintLayout clAttach;
        Button btnDeleteFromAll;


        public NotificationsViewHolder(View itemView) {
            super(itemView);

            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            clAttach = itemView.findViewById(R.id.clAttach);
            btnDeleteFromAll = itemView.findViewById(R.id.btnDeleteFromAll);

        }
    }

    public void addNewNotification(Notification notification) {
        // Inserts at index 0 so the newest notification is shown first, the same order
        // NotificationsService.add keeps in the cache.
        notifications.add(0, notification);
        notifyDataSetChanged();
    }

    public void removeNotification(Notification notification) {
        notifications.remove(notification);
        // If nothing matches, the list is unchanged but all rows are still rebound.
        notifyDataSetChanged();
    }

    public void markAsRead(Notification notification) {
        // The notification must be in the list, because indexOf returns -1 otherwise and get(-1)
        // throws. Setting status 1 makes the next bind paint the row white.
        notifications.get(notifications.indexOf(notification)).setStatus(1);
        notifyDataSetChanged();
    }
}
