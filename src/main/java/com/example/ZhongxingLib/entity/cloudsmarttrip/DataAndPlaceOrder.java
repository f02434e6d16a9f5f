package com.example.ZhongxingLib.entity.cloudsmarttrip;

import java.io.Serializable;

public class DataAndPlaceOrder implements Serializable {

    public Payment payment;
    public String orderId;
    /**
     * Payment as JSON text, as some order replies carry it; the reader parses it into payment.
     */
    public String Data;

    @Override
    public String toString() {
        // Nests Payment.toString; a null payment prints as "null".
        return "DataAndPlaceOrder{" +
                "payment=" + payment +
                ", orderId='" + orderId + '\'' +
                '}';
    }
    
}
