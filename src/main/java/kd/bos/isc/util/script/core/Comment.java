/*
 * Comment marker type whose shared EMPTY instance prints as "//...".
 */
package kd.bos.isc.util.script.core;

public interface Comment {

    static final Comment EMPTY = new Comment() {

        @Override
        public String toString() {
            return "//...";
        }

    };
}
