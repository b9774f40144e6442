AppRegistry.registerComponent("mobileAppContainer", () => () => "v3 example app");
