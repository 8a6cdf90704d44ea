/*
 * Holds a three-level tree of named entries: an AddressRoot owns a list of AddressProvince, each
 * province owns a list of AddressCity, and each city owns a list of AddressDistrict, which ends
 * the chain with a name alone. The four types only store, return and print their values, and each
 * list is kept by reference, not copied. The three nested types are inner (non-static) classes, so
 * each instance is tied to an enclosing AddressRoot and is created as root.new
 * AddressProvince(...).
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 省份地市地区bean类
 */
public class AddressRoot {
    /**
     * Null until set; getRoot returns this same list, so changes made through it show up in this
     * root.
     */
    private List<AddressProvince> root;

    public AddressRoot() {
    }

    public AddressRoot(List<AddressProvince> root) {
        this.root = root;
    }

    public List<AddressProvince> getRoot() {
        return root;
    }

    public void setRoot(List<AddressProvince> root) {
        this.root = root;
    }

    @Override
    public String toString() {
        // Uses the list's own toString, so printing the root prints the whole tree; a root built
        // with the no-arg constructor prints AddressRoot{root=null}.
        return "AddressRoot{" +
                "root=" + root +
                '}';
    }

    public class AddressProvince{
        private String name;
        private List<AddressCity> city;

        public AddressProvince() {
        }

        public AddressProvince(String name, List<AddressCity> city) {
            this.name = name;
            this.city = city;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AddressCity> getCity() {
            return city;
        }

        public void setCity(List<AddressCity> city) {
            this.city = city;
        }

        @Override
        public String toString() {
            return "AddressProvince{" +
                    "name='" + name + '\'' +
                    ", city=" + city +
                    '}';
        }
    }

    public class AddressCity{
        private String name;
        private List<AddressDistrict> district;

        public AddressCity() {
        }

        public AddressCity(String name, List<AddressDistrict> district) {
            this.name = name;
            this.district = district;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<AddressDistrict> getDistrict() {
            return district;
        }

        public void setDistrict(List<AddressDistrict> district) {
            this.district = district;
        }

        @Override
        public String toString() {
            return "AddressCity{" +
                    "name='" + name + '\'' +
                    ", district=" + district +
                    '}';
        }
    }
    public class AddressDistrict{
        private String name;

        public AddressDistrict() {
        }

        public AddressDistrict(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // A district named A prints as AddressDistrict{name='A'}; a null name prints as
            // name='null', which looks the same as the text null.
            return "AddressDistrict{" +
                    "name='" + name + '\'' +
                    '}';
        }
    }
}
