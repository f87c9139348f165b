/*
 * Callbacks a message list calls on its host: loading more, preview taps, long presses, play taps.
 */
package com.dalmevan.dalmevan.view.adapter;

import com.dalmevan.dalmevan.room.message.MessageEntity;

public interface MessageAdapterInterface {
    void loadMore();

    void onPreviewClickEvent(int position);

    void onLongPressEvent(MessageEntity messageEntity);

    void onApvPlayClickEvent(int position);
}
