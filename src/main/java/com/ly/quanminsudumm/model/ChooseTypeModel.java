/*
 * One-method callback that passes a single string to its implementer.
 */
package com.ly.quanminsudumm.model;

public class ChooseTypeModel {

    private ResultBean data;
    private String resultcode;

    public ResultBean getData() {
        return data;
    }

    public void setData(ResultBean data) {
        this.data = data;
    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    /**
     * Static nested bean, so it can be created without an outer ChooseTypeModel; both of its
     * strings stay null until set.
     */
    public static class ResultBean {

        private String system_order;
        private String tailwind_order;

        public String getSystem_order() {
            return system_order;
        }

        public void setSystem_order(String system_order) {
            this.system_order = system_order;
        }

        public String getTailwind_order() {
            return tailwind_order;
        }

        public void setTailwind_order(String tailwind_order) {
            this.tailwind_order = tailwind_order;
        }
    }
}
