package app.user.model;

import lombok.Data;

/** The filter of one park user list page (gender, list type, city, keyword). */
@Data
public class FilterParams {
    public int gender;
    public int filterValue;
    public boolean filterFlag;
    public UserListType userListType = UserListType.USER_LIST_TYPE_NONE;
    public String keyword;

    public UserListType getListType() {
        return userListType;
    }

    public UserListType getType() {
        return userListType;
    }

    /** The park's filter value is the city to list (0: any city). */
    public int getCityId() {
        return filterValue;
    }

    /** The park's filter flag asks for the nearest users first. */
    public boolean isPriority() {
        return filterFlag;
    }

    public void copyFrom(FilterParams other) {
        gender = other.gender;
        filterValue = other.filterValue;
        filterFlag = other.filterFlag;
        userListType = other.userListType;
        keyword = other.keyword;
    }

    public void save(FilterParams other) {
        copyFrom(other);
    }
}
