/*
 * Lets scripts read and write properties of objects of one target class.
 */
package kd.bos.isc.util.script.core;

public interface PropertyAccessor {

    /**
     * 取访问器对应的目标对象类型。
     */
    Class<?> targetClass();

    /**
     * 按指定的名称访问目标对象的属性。
     * 
     * @param target
     *            目标对象
     * @param name
     *            属性名称
     * @return 属性值（域或方法，若为方法则不必调用，需原对象返回） ，若未找到对应值则须返回 null
     */
    Object get(Object target, String name);

    /**
     * 为目标对象的指定名称的属性设置新值。
     * 
     * @param target
     *            目标对象
     * @param name
     *            要修改的属性名称
     * @param value
     *            属性的新值。
     * @return 新值
     */
    Object set(Object target, String name, Object value);

}
