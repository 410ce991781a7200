package com.talvatro.cxnj.njzxc.activity;

import com.talvatro.cxnj.njzxc.mycard.BindingActivity;

import java.util.Random;

/**
 * 绑卡: the card binding screen, opened when a card stands in for the deposit.
 */
public class AddCardActivity extends BindingActivity {

    /**
     * 随机字母数字串
     */
    public static String getCharAndNumr(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is one of 36 characters; length 0 gives an empty string.
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
