AppRegistry.registerComponent("mobileAppContainer", () => () => "v2 example app");
