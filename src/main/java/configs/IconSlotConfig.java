package configs;

public class IconSlotConfig extends AdConfig3 {
}
