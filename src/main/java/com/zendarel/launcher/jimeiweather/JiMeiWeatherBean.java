/*
 * Holds plain fields that a JSON mapper fills by matching names, so field names such as code_d and
 * txt_d must equal the reply's keys exactly. DataBean groups the current conditions, the day list
 * and the suggestion block; the nested types keep every value as a string, with no parsing or
 * checks here. Only DataBean has setters; the nested beans expose getters alone and are filled by
 * reflection. Any key missing from the reply leaves its field null, so callers must check each
 * getter's result.
 */
package com.zendarel.launcher.jimeiweather;

import java.util.List;

/**
 * The "data" object of the weather server's reply, mapped by Gson field name: the current
 * conditions, the coming days and the life indices.
 */
public class JiMeiWeatherBean {

    public static class DataBean {
        /**
         * Current conditions; the temperature and air quality stay as text, as the reply gives
         * them.
         */
        private NowBean now;
        /**
         * Per-day forecasts, in the order the reply lists them.
         */
        private List<WeekBean> week;
        private SuggestionBean suggestion;

        public NowBean getNow() {
            return now;
        }

        public void setNow(NowBean now) {
            this.now = now;
        }

        public List<WeekBean> getWeek() {
            return week;
        }

        public void setWeek(List<WeekBean> week) {
            this.week = week;
        }

        public SuggestionBean getSuggestion() {
            return suggestion;
        }

        public void setSuggestion(SuggestionBean suggestion) {
            this.suggestion = suggestion;
        }

        public static class NowBean {
            private String tmp;
            private String qlty;

            public String getTmp() {
                return tmp;
            }

            public String getQlty() {
                return qlty;
            }
        }

        public static class WeekBean {
            private String date;
            /**
             * High and low come as strings; a caller must parse them to numbers, for example to
             * feed the chart's int arrays.
             */
            private TmpBean tmp;
            private CondBean cond;

            public String getDate() {
                return date;
            }

            public TmpBean getTmp() {
                return tmp;
            }

            public CondBean getCond() {
                return cond;
            }

            public static class TmpBean {
                private String max;
                private String min;

                public String getMax() {
                    return max;
                }

                public String getMin() {
                    return min;
                }
            }

            public static class CondBean {
                /**
                 * These underscore names mirror the reply's keys; renaming either field would
                 * leave it null after mapping.
                 */
                private String code_d;
                private String txt_d;

                public String getCode_d() {
                    return code_d;
                }

                public String getTxt_d() {
                    return txt_d;
                }
            }
        }

        public static class SuggestionBean {
            /**
             * Six indices, each filled from the key of the same name; a key the reply omits leaves
             * that index null.
             */
            private IndexBean drsg, flu, cw, sport, uv, comf;

            public IndexBean getDrsg() {
                return drsg;
            }

            public IndexBean getFlu() {
                return flu;
            }

            public IndexBean getCw() {
                return cw;
            }

            public IndexBean getSport() {
                return sport;
            }

            public IndexBean getUv() {
                return uv;
            }

            public IndexBean getComf() {
                return comf;
            }

            /** One index: a short rating and its advice. */
            public static class IndexBean {
                /**
                 * Short rating text.
                 */
                private String brf;
                /**
                 * Longer advice text for the same index.
                 */
                private String txt;

                public String getBrf() {
                    return brf;
                }

                public String getTxt() {
                    return txt;
                }
            }
        }
    }
}
