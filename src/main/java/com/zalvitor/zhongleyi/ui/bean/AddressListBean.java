/*
 * Holds a list of delivery addresses. Each DetailBean has an id, a recipient name, two phone
 * fields and province, city, area and street text. The fields have getters only, so nothing in
 * these classes changes them once they are filled.
 */
package com.zalvitor.zhongleyi.ui.bean;

import java.util.List;

public class AddressListBean {

    /**
     * getDetail returns this list as stored, which is null if nothing filled it.
     */
    private List<DetailBean> detail;

    public List<DetailBean> getDetail() {
        return detail;
    }

    /**
     * This is the type that ShoppingCartManager keeps as the selected address.
     */
    public static class DetailBean {

        /**
         * The only numeric field; all the others are strings.
         */
        private int addressID;
        private String userName;
        private String mobile;
        private String phoneNum;
        private String province;
        private String city;
        private String address;
        private String area;

        public int getAddressID() {
            return addressID;
        }

        public String getUserName() {
            return userName;
        }

        public String getMobile() {
            return mobile;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getAddress() {
            return address;
        }

        public String getArea() {
            return area;
        }
    }
}
