/*
 * Holds the integer command codes the app exchanges with the device, and declares three native
 * calls into the JavaToC library: pushJava2c for raw push messages, ctrlJava2c for control
 * requests, and bytes2Long for turning a UID byte array into a long. Most control codes come in
 * pairs where the request is an even number and its reply is the next odd number, such as unlock
 * 100 and 101 or SD card format 142 and 143. A caller picks a request code here, packs its
 * parameters into byte arrays with matching offsets, and passes both to ctrlJava2c, whose int
 * result is the error code.
 */
package com.renvovio.api;

/**
 * Only static members. The constants fall into separate numbering spaces that reuse small values,
 * so a number means something only together with the call or field it is used in: 0 is both
 * APP_CTRL_DATA_ANALYSIS_SUCCESSED and AVAPIS_PUSH_TYPE_REC_HEART, and 2 is both the I-frame type
 * and AVAPIS_PUSH_TYPE_REC_REGISTER. The even-request, odd-reply pairing holds for 100 to 155, 204
 * to 243 and 1000/1001. It does not hold for the channel codes 20 to 23, which run start request,
 * stop request, start reply, stop reply, or for the LAN codes 10 and 11, which are both requests.
 */
public class JavaToC {
	/** 设备所有的控制指令 ***************************************************************************/
	/** 解锁请求 */
	public static final int APP_CTRL_UNLOCK_REQ 								= 100;
	/** 解锁返回 */
	public static final int APP_CTRL_UNLOCK_RESP 								= 101;

	/** 获取报警设置信息请求 */
	public static final int APP_CTRL_GET_ALARM_SETTING_REQ 						= 102;
	/** 获取报警设置信息返回 */
	public static final int APP_CTRL_GET_ALARM_SETTING_RESP 					= 103;

	/** 设置报警布防状态请求 */
	public static final int APP_CTRL_SET_ALARM_SETTING_REQ 						= 104;
	/** 设置报警布防状态返回 */
	public static final int APP_CTRL_SET_ALARM_SETTING_RESP 					= 105;

	/** 获取录像设置信息请求 */
	public static final int APP_CTRL_GET_RECORD_SETTING_REQ 					= 106;
	/** 获取录像设置信息返回 */
	public static final int APP_CTRL_GET_RECORD_SETTING_RESP 					= 107;

	/** 设置录像设置请求 */
	public static final int APP_CTRL_SET_RECORD_SETTING_REQ 					= 108;
	/** 设置录像设置返回 */
	public static final int APP_CTRL_SET_RECORD_SETTING_RESP 					= 109;

	/** 获取固件版本请求*/
	public static final int APP_CTRL_GET_FIRMWARE_VERSION_REQ 					= 110;
	/** 获取固件版本返回 */
	public static final int APP_CTRL_GET_FIRMWARE_VERSION_RESP 					= 111;

	/** 固件更新请求 */
	public static final int APP_CTRL_UPDATE_FIRMWARE_REQ 						= 112;
	/** 固件更新返回 */
	public static final int APP_CTRL_UPDATE_FIRMWARE_RESP 						= 113;

	/** 获取APP端读取门铃电池电量请求 */
	public static final int APP_CTRL_GET_BATTERY_LEVEL_REQ 						= 114;
	/** 获取APP端读取门铃电池电量返回 */
	public static final int APP_CTRL_GET_BATTERY_LEVEL_RESP 					= 115;

	/** 获取本地视频录像文件列表请求 */
	public static final int APP_CTRL_GET_VIDEO_RECORD_LIST_REQ 					= 116;
	/** 获取本地视频文件列表返回 */
	public static final int APP_CTRL_GET_VIDEO_RECORD_LIST_RESP					= 117;

	/** APP端发送获取录像数据请求 (门铃) */
	public static final int APP_CTRL_GET_VIDEO_RECORD_DATA_REQ 					= 118;
	/** APP端发送获取录像数据返回 (门铃)*/
	public static final int APP_CTRL_GET_VIDEO_RECORD_DATA_RESP					= 119;

	/** APP端请求暂停/播放 录像返回数据请求(门铃)*/
	public static final int APP_CTRL_PAUSE_VIDEO_RECORD_DATA_REQ 				= 120;
	/** APP端请求暂停/播放 录像返回数据返回(门铃)*/
	public static final int APP_CTRL_PAUSE_VIDEO_RECORD_DATA_RESP				= 121;

	/** APP端删除录像数据请求(门铃) */
	public static final int APP_CTRL_DELETE_VIDEO_RECORD_DATA_REQ 				= 122;
	/** APP端删除录像数据返回(门铃) */
	public static final int APP_CTRL_DELETE_VIDEO_RECORD_DATA_RESP				= 123;

	/** APP发送串口消息请求 */
	public static final int APP_CTRL_UART_REQ									= 124;
	/** APP发送串口消息返回 */
	public static final int APP_CTRL_UART_RESP									= 125;

	/** APP端下载视频文件请求*/
	public static final int APP_CTRL_DOWNLOAD_VIDEO_FILE_REQ 					= 126;
	/** APP端下载视频文件返回*/
	public static final int APP_CTRL_DOWNLOAD_VIDEO_FILE_RESP					= 127;

	/** APP请求学习红外代码请求 */
	public static final int APP_CTRL_LEARN_IR_REQ								= 128;
	/** APP请求学习红外代码返回 */
	public static final int APP_CTRL_LEARN_IR_RESP								= 129;

	/** APP请求发送红外代码请求 */
	public static final int APP_CTRL_SEND_IR_REQ								= 130;
	/** APP请求发送红外代码返回 */
	public static final int APP_CTRL_SEND_IR_RESP								= 131;

	/** APP发送地区时间请求 */
	public static final int APP_CTRL_SET_TIMEZONE_REQ							= 132;
	/** APP发送地区时间返回 */
	public static final int APP_CTRL_SET_TIMEZONE_RESP							= 133;

	/** APP 设置设备分辨率请求 */
	public static final int APP_CTRL_SET_RESOLUTION_REQ							= 134;
	/** APP 设置设备分辨率返回 */
	public static final int APP_CTRL_SET_RESOLUTION_RESP						= 135;

	/** APP 设置录像时间段请求 */
	public static final int APP_CTRL_SET_RECODE_WITH_TIME_REQ					= 136;
	/** APP 设置录像时间段返回 */
	public static final int APP_CTRL_SET_RECODE_WITH_TIME_RESP					= 137;

	/** APP 获取设备分辨率请求 */
	public static final int APP_CTRL_GET_RESOLUTION_REQ							= 138;
	/** APP 获取设备分辨率返回 */
	public static final int APP_CTRL_GET_RESOLUTION_RESP						= 139;

	/** APP 获取SD卡信息请求 */
	public static final int APP_CTRL_GET_SD_CARD_INFO_REQ						= 140;
	/** APP 获取SD卡信息返回 */
	public static final int APP_CTRL_GET_SD_CARD_INFO_RESP						= 141;

	/** APP 格式化SD卡请求 */
	public static final int APP_CTRL_FORMAT_SD_CARD_REQ							= 142;
	/** APP 格式化SD卡返回 */
	public static final int APP_CTRL_FORMAT_SD_CARD_RESP						= 143;

	/** APP 播发语音文件请求*/
	public static final int APP_CTRL_PLAY_AUDIO_REQ								= 144;
	/** APP 播发语音文件返回*/
	public static final int APP_CTRL_PLAY_AUDIO_RESP							= 145;

	/** APP 获取精灵相框设备列表请求 */
	public static final int APP_CTRL_GET_FIREFLY_DEVICE_LIST_REQ				= 146;
	/** APP 获取精灵相框设备列表返回 */
	public static final int APP_CTRL_GET_FIREFLY_DEVICE_LIST_RESP				= 147;

	/** APP 获取精灵孩子视频列表请求 */
	public static final int APP_CTRL_GET_FIREFLY_CHILD_VIDEO_REQ				= 148;
	/** APP 获取精灵孩子视频列表返回 */
	public static final int APP_CTRL_GET_FIREFLY_CHILD_VIDEO_RESP				= 149;

	/** APP 设置精灵孩子昵称请求 */
	public static final int APP_CTRL_SET_FIREFLY_CHILD_NAME_REQ					= 150;
	/** APP 设置精灵孩子昵称返回 */
	public static final int APP_CTRL_SET_FIREFLY_CHILD_NAME_RESP				= 151;

	/** APP 获取设备状态信息请求 */
	public static final int APP_CTRL_GET_DEVICE_STATUS_REQ						= 152;
	/** APP 获取设备状态信息返回 */
	public static final int APP_CTRL_GET_DEVICE_STATUS_RESP						= 153;

	/** APP 获取网络信号量请求 */
	public static final int APP_CTRL_GET_DEVICE_RSSI_REQ						= 154;
	/** APP 获取网络信号量返回 */
	public static final int APP_CTRL_GET_DEVICE_RSSI_RESP						= 155;

	/** 用户在线 */
	public static final int APP_CTRL_USER_ONLINE_RESP 							= 0x2712;
	/** 局域网停止音视频请求 */
	public static final int APP_CTRL_LAN_SET_AV_STOP_REQ						= 10;
	/** 局域网开启音视频请求 */
	public static final int APP_CTRL_LAN_SET_AV_START_REQ						= 11;

	/** 直播视频授权 */
	public static final int APP_CTRL_LIVE_VIDEO_AUTHORITY_RESP 					= 0x2713;
	/** 数据解析成功 */
	public static final int APP_CTRL_DATA_ANALYSIS_SUCCESSED 					= 0;
	/** 数据解析失败 */
	public static final int APP_CTRL_DATA_ANALYSIS_FAILED 						= -101;

	/** 视频数据的I帧*/
	public static final int APP_CTRL_GET_VIDEO_IFRAME_RESP						= 2;
	/** 视频数据的P帧*/
	public static final int APP_CTRL_GET_VIDEO_PFRAME_RESP						= 3;
	/** 音频数据 */
	public static final int APP_CTRL_GET_AUDIO_RESP								= 4;

	/** 发送音频数据 */
	public static final int APP_CTRL_SEND_TYPE_AUDIO							= 5;
	/** 发送音频数据8k采样率 */
	public static final int APP_CTRL_SEND_TYPE_8K_AUDIO							= 6;

	/**局域网视频直播手机返回数据*/
	public static final int APP_CTRL_LAN_GET_AV_DATA_RESP						= 0x08;

	/**P2P保活数据*/
	public static final int APP_CTRL_P2P_RESP									= 0x09;

	/** 客户端通知服务端，开启通道 */
	public static final int APP_CTRL_AV_START_REQ								= 20;
	/** 客户端通知服务端，关闭通道 */
	public static final int APP_CTRL_AV_STOP_REQ								= 21;
	/** 客户端通知服务端，开启通道成功 */
	public static final int APP_CTRL_AV_START_RESP								= 22;
	/** 客户端通知服务端，关闭通道成功 */
	public static final int APP_CTRL_AV_STOP_RESP								= 23;
	/** 服务端顶替客户端 */
	public static final int APP_CTRL_AV_DISPLACED								= 25;
	/** 设备离线通知 */
	public static final int APP_CTRL_DEVICE_OFFLINE								= 0x1b;

	/** 设备组合设置指令 */
	public static final int DEVICE_SETTING_COMB_CMD								= 1000;
	/** 设备组合设置指令回执 */
	public static final int DEVICE_SETTING_COMB_CMD_BACK						= 1001;


/** 设备所有的控制指令 *****************************************************************************/

/** 信息推送指令 start*/
	/**
	 * 裸数据消息推送
	 * @param 	内容类型
	 * @param 	字节数组
	 * @param 	推送消息的条数
	 * @param 	推送消息目标UID
	 * @return  消息推送的结果(消息的条数)
	 */
	public native static int[] pushJava2c(int contentType, byte[] contentByte, int num, byte[] costAccountUidCache);

	/** 裸数据内容类型说明 */
	public static final int AVAPIS_PUSH_TYPE_REC							= -1;				//接收的APP裸数据
	/**
	 * The push content types run from -1 to 2 with no gaps or repeats, so each can be compared
	 * directly with the contentType argument of pushJava2c. The same numbers also serve as frame
	 * types and analysis results elsewhere in the class, so read them only in that argument.
	 */
	public static final int AVAPIS_PUSH_TYPE_REC_HEART  					= 0; 				//接收的APP心跳
	/**
	 * Registration has separate values for sending and receiving, so one content type never stands
	 * for both directions.
	 */
	public static final int AVAPIS_PUSH_TYPE_SEND_REGISTER  				= 1;				//发送的APP注册
	/**
	 * Receiving a registration is 2, one above the sent form at 1; the two must stay distinct for
	 * a handler to tell them apart.
	 */
	public static final int AVAPIS_PUSH_TYPE_REC_REGISTER  					= 2;				//接收的APP注册
/** 信息推送指令 end*/

/** APP to C 控制领域 start*/
	/**
	 * APP控制指令代理函数
	 * @param	请求类型
	 * @param 	控制参数数组
	 * @param 	控制参数对应的偏移量数组
	 * @param 	控制参数对应的UID(先判断UID的合法性)
	 * @param	控制参数对应的在线状态
	 * @return  返回错误码
	 */
	public native static int ctrlJava2c(int reqType, byte[] contentByte, long[] offSetArray, byte[] costAccountUidCache, int onlineEvent);

	/** 报警的灵敏度级别 */
	public static final byte VOICE_SENSITIVITY_HIGH 							= 75;			//高
	/**
	 * Declared as byte rather than int, so they can go straight into a byte parameter array such
	 * as the contentByte passed to ctrlJava2c. The three levels are spaced 25 apart.
	 */
	public static final byte VOICE_SENSITIVITY_MEDIUM 							= 50;			//中
	/**
	 * Low is the smallest of the three levels; a value between two levels, such as 40, matches
	 * none of these constants.
	 */
	public static final byte VOICE_SENSITIVITY_LOW 								= 25;			//低

	/**
	 * Motion levels reuse exactly the voice numbers 75, 50 and 25, so a single stored byte cannot
	 * tell which kind of sensitivity it belongs to; the request it is sent with decides that.
	 */
	public static final byte MOTION_SENSITIVITY_HIGH 							= 75;			//高
	/**
	 * Medium motion sensitivity equals VOICE_SENSITIVITY_MEDIUM, so code that compares against
	 * either constant gets the same result.
	 */
	public static final byte MOTION_SENSITIVITY_MEDIUM 							= 50;			//中
	/**
	 * As with the voice levels, 25 is the lowest defined value.
	 */
	public static final byte MOTION_SENSITIVITY_LOW 							= 25;			//低

	/** 学习红外代码操作之发送学习到的红外请求 */
	public static final byte LEARN_IR_START 									= 1;			//开始学习
	/**
	 * The learn-IR operations are the bytes 1, 2 and 3; 0 is not among them, so a zero operation
	 * byte matches none of them.
	 */
	public static final byte LEARN_IR_STOP 										= 2;			//停止学习
	/**
	 * Query is the highest operation value at 3; any value above it is outside the defined set.
	 */
	public static final byte LEARN_IR_QUERY 									= 3;			//查询学习结果

	/** 设备状态变更 */
	public static final int DEVICE_SET_CMD_TELL_DEVICE_TRANSFER_REQ				= 210;
	/** 设备状态变更 */
	public static final int DEVICE_SET_CMD_TELL_DEVICE_TRANSFER_RESP			= 211;
	/** 获取设备转动角度  */
	public static final int DEVICE_SET_CMD_GET_DEVICE_ROTATE_REQ				= 212;
	/** 获取设备转动角度 */
	public static final int DEVICE_SET_CMD_GET_DEVICE_ROTATE_RESP				= 213;
	/** 设置设备转动角度 */
	public static final int DEVICE_SET_CMD_SET_DEVICE_ROTATE_REQ				= 214;
	/** 设置设备转动角度 */
	public static final int DEVICE_SET_CMD_SET_DEVICE_ROTATE_RESP				= 215;
	/** 设备镜头控制V1 */
	public static final int DEVICE_SET_CMD_CONTROL_MOTOR_LENTE_REQ				= 216;
	/** 设备镜头控制V1 */
	public static final int DEVICE_SET_CMD_CONTROL_MOTOR_LENTE_RESP				= 217;
	/** 让设备上报专有AAC歌曲列表*/
	public static final int DEVICE_SET_CMD_CONTROL_GET_MUSIC_LIST_REQ			= 218;
	/** 让设备上报专有AAC歌曲列表*/
	public static final int DEVICE_SET_CMD_CONTROL_GET_MUSIC_LIST_RESP			= 219;
	/** 告诉设备播放AAC歌曲*/
	public static final int DEVICE_SET_CMD_CONTROL_PLAY_MUSIC_REQ				= 220;
	/** 告诉设备播放AAC歌曲*/
	public static final int DEVICE_SET_CMD_CONTROL_PLAY_MUSIC_RESP				= 221;
	/** 获取补光灯开关*/
	public static final int DEVICE_SET_CMD_CONTROL_GET_FILL_LIGHT_REQ			= 222;
	/** 获取补光灯开关*/
	public static final int DEVICE_SET_CMD_CONTROL_GET_FILL_LIGHT_RESP			= 223;
	/** 设置补光灯开关*/
	public static final int DEVICE_SET_CMD_CONTROL_SET_FILL_LIGHT_REQ			= 224;
	/** 设置补光灯开关*/
	public static final int DEVICE_SET_CMD_CONTROL_SET_FILL_LIGHT_RESP			= 225;
	/**通知设备更新休眠模式*/
	public static final int DEVICE_SET_CMD_UPDATE_STANDBY_MODE_REQ				= 208;
	/**通知应用更新休眠模式*/
	public static final int DEVICE_SET_CMD_UPDATE_STANDBY_MODE_RESP				= 209;
  /**摄像头红外线灯光模式选择  auto(自动) open(开启) close(关闭)*/
	public static final int DEVICE_SET_CMD_GET_IR_LED_REQ				  = 204;
	/**摄像头红外线灯光模式选择  auto(自动) open(开启) close(关闭)*/
	public static final int DEVICE_SET_CMD_GET_IR_LED_RESP				  = 205;
	/**设置红外线灯光模式*/
	public static final int DEVICE_SET_CMD_SET_IR_LED_REQ                 =206;
	/**设置红外线灯光模式*/
	public static final int DEVICE_SET_CMD_SET_IR_LED_RESP                =207;

	/**获取夜灯状态*/
	public static final int DEVICE_SET_CMD_GET_NIGHT_LIGHT_STATE_REQ      =238;
	/**获取夜灯状态返回*/
	public static final int DEVICE_SET_CMD_GET_NIGHT_LIGHT_STATE_RESP     =239;
	/**设置设备端夜灯状态   开  关*/
	public static final int DEVICE_SET_CMD_SET_NIGHT_LIGHT_STATE_REQ      =240;
	/**设置设备端夜灯状态*/
	public static final int DEVICE_SET_CMD_SET_NIGHT_LIGHT_STATE_RESP     =241;

	/**获取室温传感器温度*/
	public static final int DEVICE_SET_CMD_GET_TEMPERATURE_REQ            =242;
	/**获取室温传感器温度*/
	public static final int DEVICE_SET_CMD_GET_TEMPERATURE_RESP           =243;




/** APP to C 控制领域 end */

	/**
	 * 转换对象
	 * @param	Uid类型字节数组
	 * @return  Uid表示的长整形数值(**不要乱用)
	 */
	public native static long bytes2Long(byte[] uidByte);

	static {
		// Loads the native library behind pushJava2c, ctrlJava2c and bytes2Long when the class is
		// initialized; if loading fails, an UnsatisfiedLinkError ends initialization. Reading one
		// of the constant codes above does not trigger this, because Java inlines compile-time
		// constants into the calling code. The library therefore loads only on the first native
		// call or other non-constant use.
		System.loadLibrary("JavaToC");
	}
}
