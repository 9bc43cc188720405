package keyboard.visibility.event.core;

public interface KeyboardVisibilityListener
{
    void onVisibilityChanged(boolean isOpen);
}
