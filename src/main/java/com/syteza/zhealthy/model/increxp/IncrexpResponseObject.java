/*
 * Value holder pairing an experience flag with a step count and a date. All three are given
 * through the one constructor, yet they stay public and writable; toString prints them, with the
 * date shown inside quotes.
 */
package com.syteza.zhealthy.model.increxp;

public class IncrexpResponseObject {
        /**
         * 经验标记
         */
        public int expFlag;
        /**
         * 步数
         */
        public int step;
        /**
         * 日期
         */
		public long date;

        public IncrexpResponseObject(int expFlag, int step, long date) {
            this.expFlag = expFlag;
            this.step = step;
            this.date = date;
        }

        @Override
        public String toString() {
            return "IncrexpResponseObject{" +
                    "expFlag=" + expFlag +
                    ", step=" + step +
                    ", date='" + date + '\'' +
                    '}';
        }
    }
