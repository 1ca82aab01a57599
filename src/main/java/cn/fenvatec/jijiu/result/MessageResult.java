/*
 * Shape of the message list response: data holds a list of rows, and each row carries the sender's
 * name, a creation time, a head image, two integer flags and two texts. Only plain getters sit on
 * the row type, so how a row is shown is decided by whatever binds it. The row fields keep the
 * server's snake_case names, and the getters keep those names too.
 */
package cn.fenvatec.jijiu.result;

import com.scliang.core.base.result.BaseResult;

import java.util.List;

public class MessageResult extends BaseResult {
    public DataBean data;

    public static class DataBean {
        public List<ListBean> list;

        public static class ListBean {
            public String username;
            public String create_time;
            public String head_image;
            /**
             * isauthor and type are kept as raw ints; nothing in this class gives them meaning.
             */
            public int isauthor;
            public int type;
            public String content;
            public String reply_content;

            public String getUsername() {
                return username;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getHead_image() {
                return head_image;
            }

            public int getIsauthor() {
                return isauthor;
            }

            public int getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getReply_content() {
                return reply_content;
            }
        }
    }
}
