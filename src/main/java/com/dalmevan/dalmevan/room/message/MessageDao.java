/*
 * Declares the queries behind MessageDBManager for the single message table: entity inserts and
 * updates, narrow updates of video size and remarks, time-stamp range and neighbour lookups,
 * deletions and one raw query. Most take server_id and user_id to stay within one login;
 * getDataListBeforeTimeStamp and deleteBeforeTimeStamp take only server_id, and the entity and
 * raw-query methods take neither.
 */
package com.dalmevan.dalmevan.room.message;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * 留言消息 数据访问类
 */
public interface MessageDao {

    /**
     * The entity must already carry server_id and user_id, as MessageDBManager sets them, because
     * both are part of the primary key.
     */
    void insert(MessageEntity messageEntity);

    void insert(List<MessageEntity> messageEntities);

    void update(MessageEntity messageEntity);

    void update(List<MessageEntity> messageEntities);

    /**
     * 保存视频的尺寸
     */
    void updateVideoSize(long id, long videoSize, int server_id, long user_id);

    /**
     * 更新成员备注
     */
    int updateRemarks(String uid, String event_user_id, int bindType, String remarks, int server_id, long user_id);

    /**
     * 更新本地备注
     */
    void updateLocalRemarks(String uid, String event_user_id, String remarks, int bindType, int server_id, long user_id);

    /**
     * Takes bindType after the ids, matching updateLocalRemarks rather than updateRemarks.
     */
    String getLocalRemarks(String uid, String event_user_id, int bindType, int server_id, long user_id);

    /**
     * 获取时间戳区间数据
     */
    List<MessageEntity> getDataByTimeStampRegion(int server_id, long user_id, long startTimeStamp, long endTimeStamp, int mark);

    /**
     * 获取时间区间数据(没有结束时间)
     */
    List<MessageEntity> getDataByTimeStampRegionNoEnd(int server_id, long user_id, long startTimeStamp, long endTimeStamp, int mark);

    /**
     * 获取小于时间戳的数据
     */
    List<MessageEntity> getDataListBeforeTimeStamp(long startTimeStamp, int server_id);

    /**
     * 获取小于时间戳的数据
     */
    List<MessageEntity> getDataListBeforeTimeStampWithUser(long startTimeStamp, int server_id, long user_id);

    /**
     * 通过响应日期获取最新的数据
     */
    MessageEntity getNewestByDate(String eventTime, int server_id, long user_id);

    /**
     * 通过响应时间获取早于该timeStamp的数据
     */
    MessageEntity getDataByTimeStampBefore(long timeStamp, int server_id, long user_id);

    /**
     * 通过响应时间获取晚于该timeStamp的数据
     */
    MessageEntity getDataByTimeStampAfter(long timeStamp, int server_id, long user_id);

    /**
     * Scoped only by server, so rows of all users on that server are affected; the variant below
     * adds user_id.
     */
    int deleteBeforeTimeStamp(long timeStamp, int server_id);

    int deleteBeforeTimeStampWithUser(long timeStamp, int server_id, long user_id);

    MessageEntity getDataByID(long id, int server_id, long user_id);

    /**
     * Used by handlingDeleteMessages as its last step, after the day record and the mark have been
     * updated.
     */
    int deleteDeleteDataById(long id, int server_id, long user_id);

    /**
     * 某日期的数据条数
     */
    int getGroupNumByDate(String date, int server_id, long user_id);

    /**
     * 获取早于该timeStamp的数据，且db_data_mark=mark
     */
    MessageEntity getDataByTimeStampAndMarkBefore(long timeStamp, int mark, int server_id, long user_id);

    /**
     * 获取一条数据
     */
    MessageEntity getDataByRawQuery(SupportSQLiteQuery query);

    /**
     * Counterpart of getDataByTimeStampAndMarkBefore, with the same mark and scope filters, for
     * times after timeStamp.
     */
    MessageEntity getDataByTimeStampAndMarkAfter(long timeStamp, int mark, int server_id, long user_id);

}
