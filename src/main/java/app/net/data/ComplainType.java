/*
 * Complaint categories, each tied to a fixed int code so that a category can be sent as a number
 * and turned back into an enum constant with convert.
 */
package app.net.data;

import com.selrilin.xiaotaohong.annotation.NetData;

@NetData
public enum ComplainType {
    COMPLAIN_TYPE_NONE(0),
    COMPLAIN_TYPE_AD(1),   //广告
    COMPLAIN_TYPE_HARASS(2), //骚扰
    COMPLAIN_TYPE_FALSE_IMG(3), //虚假图片
    COMPLAIN_TYPE_SEX(4), //色情
    COMPLAIN_TYPE_CON(5),  //诈骗
    COMPLAIN_TYPE_POLITICAL(6), //政治
    COMPLAIN_TYPE_OTHER(7);  //其它
    /**
     * Holds the code given in the constant's declaration, from 0 for NONE up to 7 for OTHER.
     */
    public int mValue;

    ComplainType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return this.mValue;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose code equals v; an
     * unknown code such as 9 or -1 yields COMPLAIN_TYPE_NONE, so the result is never null.
     */
    public static ComplainType convert(int v) {
        ComplainType ret = COMPLAIN_TYPE_NONE;
        for (ComplainType type : ComplainType.values()) {
            if (type.getValue() == v) {
                ret = type;
                break;
            }
        }
        return ret;
    }
}
