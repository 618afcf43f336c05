// Stand-in for the LiteOrm database interface: the operations the app runs on annotated classes.
package com.litesuits.orm.db;

import java.util.ArrayList;
import java.util.Collection;

public interface DataBase {

    <T> ArrayList<T> query(Class<T> claxx);

    int insert(Collection<?> collection);

    int deleteAll(Class<?> claxx);
}
