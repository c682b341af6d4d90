/*
 * Holds one long id with value equality: two instances are equal when each accepts the other
 * through canEqual and their ids match.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public class DeleteCommentParm {
    public long id;

    public boolean canEqual(Object other) {
        return other instanceof DeleteCommentParm;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof DeleteCommentParm)) {
            return false;
        }
        DeleteCommentParm deleteCommentParm = (DeleteCommentParm) o;
        // Calling canEqual on the other object lets a subclass that overrides it refuse equality
        // with this class.
        if (!deleteCommentParm.canEqual(this) || getId() != deleteCommentParm.getId()) {
            return false;
        }
        return true;
    }

    public long getId() {
        return this.id;
    }

    @Override
    public int hashCode() {
        long id = getId();
        // Folds the 64-bit id into an int and adds 59; for id 5 the hash is 64.
        return ((int) (id ^ (id >>> 32))) + 59;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "DeleteCommentParm(id=" + getId() + ")";
    }
}
