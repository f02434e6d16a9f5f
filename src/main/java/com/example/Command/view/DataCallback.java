/*
 * Receives a list of result records and a separate completion notice.
 */
package com.example.Command.view;

import java.util.List;

public interface DataCallback {

    void onResult(List records);

    void onComplete();
}
