package com.quaritix.reslib.widget.selector.view;

/**
 * One entry of a selector level: the name shown, its id (handed to the data provider as the parent
 * id of the next level) and the object it stands for.
 */
public interface ISelectAble {
    String getName();

    int getId();

    Object getArg();
}
