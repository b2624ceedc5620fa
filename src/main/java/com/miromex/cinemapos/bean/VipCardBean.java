/*
 * Wraps the list of the user's bound VIP cards, each with a batch name, card number and balance as
 * a double. It has getters only and the list has no initializer, so it stays null unless something
 * fills it.
 */
package com.miromex.cinemapos.bean;

import java.util.List;

/**
 * The VIP cards bound to the user.
 */
public class VipCardBean {

    private List<VipCardRespsBean> vipCardResps;

    public List<VipCardRespsBean> getVipCardResps() {
        return vipCardResps;
    }

    public static class VipCardRespsBean {

        private String batch_name;
        private String cardNumber;
        private double money;

        public String getBatch_name() {
            return batch_name;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public double getMoney() {
            return money;
        }
    }
}
