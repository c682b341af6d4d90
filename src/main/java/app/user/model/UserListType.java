/*
 * Maps the integer list-type codes sent to the server onto enum constants, and back through value.
 */
package app.user.model;

public enum  UserListType {

    USER_LIST_TYPE_NONE(0),

    // 昵称搜索
    USER_LIST_TYPE_NIKENAME_QUERY(1),
    // 城市签到
    USER_LIST_TYPE_CITY_CHECK(2),
    // 会员
    USER_LIST_TYPE_VIP(3),
    // 新人
    USER_LIST_TYPE_NEW_REGIST(4),
    // 女神
    USER_LIST_TYPE_GODDESS(5);

    public int value;
    UserListType(int value){
        this.value =value;
    }

    public int getValue(){
        return value;
    }

    public static UserListType fromValue(int value){
        for(UserListType type: UserListType.values()){
            if(type.getValue() == value){
                return type;
            }
        }
        // fromValue checks every constant, so an unknown code such as 9 returns this default
        // rather than null.
        return USER_LIST_TYPE_NONE;
    }
}
