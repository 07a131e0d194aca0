/*
 * Converts a stored timeline entity into the TimelinePostBean used by the UI. Counts and flags
 * move to new names, for example commentNum to commentCount and isDel to isDelete. Missing content
 * pieces become empty defaults rather than nulls.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.bean.TimelineContent
import com.galleza.soulmatch.bean.TimelineImageContent
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.bean.TimelineVideoContent
import com.galleza.soulmatch.repository.entity.UserTimelineEntity

/**
 * <pre>
 * @description:
 *     转换时间帖子.
 *
 * </pre>
 */

fun UserTimelineEntity.toBean(): TimelinePostBean {
    // A null content still yields a full TimelineContent: an empty image list, a video with empty
    // cover and url, type 0 and empty text. A video object is always built, even for posts without
    // one.
    return TimelinePostBean(
        postId = postId,
        content = TimelineContent(
            images = content?.images?.map {
                // Only each image's url is carried over.
                TimelineImageContent(url = it.url)
            } ?: emptyList(),
            video = TimelineVideoContent(
                cover = content?.video?.cover ?: "",
                url = content?.video?.url ?: ""
            ),
            type = content?.type ?: 0,
            text = content?.text ?: "",
        ),
        uid = uid,
        createTime = createTime,
        commentCount = commentNum,
        likeCount = likeNum,
        likeStatus = likeStatus,
        isDelete = isDel,
        visitCount = visitCount,
        city = city,
    )
}
