/*
 * Models an inbox notification as a plain mutable bean, filled through setters or the id
 * constructor. Identity rests on id alone: equals and hashCode read nothing else, so two instances
 * with the same id but different titles or status count as one entry in sets and maps. It is
 * Serializable so that a whole instance can travel as an Intent extra, as NotificationHandler
 * sends it.
 */
package dalvarel.pesticides.calculator.model;

import java.io.Serializable;

/**
 * One notification of the inbox, as the database, the push messages and the cache hold it. Two
 * notifications are equal when their ids are.
 */
public class Notification implements Serializable {

    /**
     * Pinned so that serialized instances passed between components of the same build deserialize
     * without a version mismatch.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String title;
    private String content;
    private String fileUrl;
    /**
     * Epoch milliseconds.
     */
    private long createdAt;
    /**
     * Id of its system notification.
     */
    private int notificationId;
    private int readCount;
    /**
     * 0 unread, 1 read.
     */
    private int status;

    public Notification() {
    }

    /**
     * An instance made with only an id equals any full instance with that id, so it is enough to
     * look one up in a collection or remove it from one.
     */
    public Notification(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // with the same id also compares equal.
        return o instanceof Notification && ((Notification) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public String toString() {
        return "Notification{" +
            "id=" + id +
            ", title='" + title + '\'' +
            ", fileUrl='" + fileUrl + '\'' +
            ", notificationId=" + notificationId +
            ", readCount=" + readCount +
            ", status=" + status +
            '}';
    }
}
