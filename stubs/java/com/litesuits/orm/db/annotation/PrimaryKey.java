// Stand-in for the LiteOrm @PrimaryKey annotation: marks the key field and who assigns its value.
package com.litesuits.orm.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {

    AssignType value();

    enum AssignType {
        /**
         * SQLite generates the key; it is written back into the object on insert.
         */
        AUTO_INCREMENT,
        /**
         * The object carries its own key.
         */
        BY_MYSELF
    }
}
