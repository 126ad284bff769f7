package unnamed;

/**
 * 可交给社区页面的游戏画面。
 */
public interface Screen {
}
