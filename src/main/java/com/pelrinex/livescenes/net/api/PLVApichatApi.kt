/*
 * Declares the chat-room HTTP endpoints as suspend Retrofit calls: chat history by timestamp or by
 * playback session page, the room's viewer list optionally narrowed to a group, and paged
 * subtitles. Each call yields a Result wrapping either a raw ResponseBody for the caller to parse
 * or a converted value object.
 */
package com.pelrinex.livescenes.net.api

import com.pelrinex.livescenes.model.PLVLiveViewerListVO
import com.pelrinex.livescenes.video.subtitle.vo.PLVLiveSubtitleResponse

import okhttp3.ResponseBody

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * 聊天室相关接口
 */
internal interface PLVApichatApiKt {

    /**
     * Retrofit leaves timestamp, index and size out of the query string when they are null.
     */
    @GET("/front/channel/chat-history-by-timestamp/get")
    suspend fun getChatHistoryByTimestamp(
        @Header("Authorization") authorization: String,
        @Query("roomId") roomId: String,
        @Query("userId") userId: String,
        @Query("token") token: String,
        @Query("order") order: String,
        @Query("timestamp") timestamp: Long?,
        @Query("index") index: Long?,
        @Query("size") size: Long?,
    ): Result<ResponseBody>

    @GET("/front/viewer/user-list/{roomId}")
    suspend fun getLiveViewerList(
        @Path("roomId") roomId: String
    ): Result<PLVLiveViewerListVO>

    @GET("/front/viewer/user-list/{roomId}/{groupId}")
    suspend fun getLiveViewerListWithGroup(
        @Path("roomId") roomId: String,
        @Path("groupId") groupId: String,
    ): Result<PLVLiveViewerListVO>

    /**
     * The Authorization header and the numeric query values may be null, in which case Retrofit
     * omits them.
     */
    @GET("/front/channel/subtitles/get")
    suspend fun getSubtitlesList(
        @Header("Authorization") authorization: String?,
        @Query("roomId") roomId: String,
        @Query("index") index: Int?,
        @Query("size") size: Int?,
        @Query("order") order: Int?,
        @Query("token") token: String
    ): Result<PLVLiveSubtitleResponse>

    /**
     * Paging values are path segments here, so size and page must be non-null.
     */
    @GET("/front/channel/playback-history-list/playback/{roomId}/{sessionId}/{size}/{page}")
    suspend fun getChatHistoryBySessionId(
        @Path("roomId") roomId: String,
        @Path("sessionId") sessionId: String,
        @Path("size") size: Int,
        @Path("page") page: Int
    ): Result<ResponseBody>

}
